/*
 * Checks that the SDK runs inside a bare Spring Boot host: a template saved through newTemplate
 * reads back by id with its name, kind and pending title as stored.
 */
package cyviren.workflow.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;

class WorkflowSdkConfigurationTest extends WorkflowTestBase {

  @Test
  void hostContextSavesAndReadsBackATemplate() {
    TemplatePO template = newTemplate("{wf:template_name}");
    ApiResult result = designApi.getTemplateDetail(template.getTemplate_id());
    assertTrue(result.isSuccess());
    TemplatePO read = (TemplatePO) result.getServiceResult();
    assertEquals("Leave", read.getTemplate_name());
    assertEquals(template.getKind_id(), read.getKind_id());
    // The placeholder title comes back verbatim, not expanded.
    assertEquals("{wf:template_name}", read.getPending_title());
  }
}
