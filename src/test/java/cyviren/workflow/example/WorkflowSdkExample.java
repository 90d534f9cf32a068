/*
 * Runs once after Spring starts the context: it saves a kind, then a template under it, then a
 * two-step graph for that template, reading each back and printing every ApiResult. Ids move
 * forward because each save sets the generated id on the object passed in, and later calls read it
 * through the getters. It ends with the template's first step, a pending list and a tracking list.
 */
package cyviren.workflow.example;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

import cyviren.workflow.sdk.api.interfaces.IProcessManagerApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowDesignApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowRuntimeApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowTasksApi;
import cyviren.workflow.sdk.api.vos.GraphVO;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.config.WorkflowSdkConfiguration;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;

/**
 * A host application in its smallest form: it imports the SDK, makes a kind, a template and its
 * graph, and prints what one call of each API answers.
 */
@SpringBootApplication
@Import(WorkflowSdkConfiguration.class)
public class WorkflowSdkExample implements CommandLineRunner {

  @Autowired
  IWorkflowDesignApi designApi;

  @Autowired
  IWorkflowRuntimeApi runtimeApi;

  @Autowired
  IWorkflowTasksApi tasksApi;

  @Autowired
  IProcessManagerApi processManagerApi;

  public static void main(String[] args) {
    SpringApplication.run(WorkflowSdkExample.class, args);
  }

  @Override
  public void run(String... args) {
    // The new kind has no id yet; the save assigns one, which getTemplateKindDetail then reads
    // from the same object.
    KindPO kind = new KindPO();
    kind.setKind_name("Example kind");
    print("saveOrUpdateTemplateKind", designApi.saveOrUpdateTemplateKind(kind));
    print("getTemplateKindDetail", designApi.getTemplateKindDetail(kind.getKind_id()));

    TemplatePO template = new TemplatePO();
    template.setKind_id(kind.getKind_id());
    template.setTemplate_name("Leave request");
    // ActionEngineTest expects these wf: placeholders to be replaced in the process name when a
    // process starts.
    template.setPending_title("{wf:initiator} {wf:template_name}");
    template.setIs_active(1);
    print("saveOrUpdateTemplate", designApi.saveOrUpdateTemplate(template));
    print("getTemplateDetail", designApi.getTemplateDetail(template.getTemplate_id()));

    // Backslash-quotes survive into the graph JSON as \", so once json_str is parsed, step_json is
    // itself a JSON string with the step settings.
    String stepJson = "{\\\"Json\\\":{\\\"ActionKind\\\":\\\"0\\\",\\\"StepActions\\\":"
        + "{\\\"action_0\\\":\\\"submit\\\",\\\"action_7\\\":\\\"cancel\\\"}}}";
    GraphVO graph = new GraphVO();
    graph.setTemplate_id(template.getTemplate_id());
    graph.setGraph_content("<graph/>");
    // Two steps, s and e, joined by relation r; predecessors and successors name element ids, and
    // step_type is 0 for Start and 3 for End here.
    graph.setJson_str("{\"steps\":["
        + "{\"step_name\":\"Start\",\"element_id\":\"s\",\"step_type\":0,\"step_json\":\"" + stepJson
        + "\",\"predecessors\":\"\",\"successors\":\"e\"},"
        + "{\"step_name\":\"End\",\"element_id\":\"e\",\"step_type\":3,\"step_json\":\"" + stepJson
        + "\",\"predecessors\":\"s\",\"successors\":\"\"}],"
        + "\"relations\":[{\"element_id\":\"r\",\"source_element_id\":\"s\",\"target_element_id\":\"e\","
        + "\"relation_json\":\"\"}]}");
    print("saveOrUpdateTemplateGraphData", designApi.saveOrUpdateTemplateGraphData(graph));
    print("getGraphDetailByTemplateId", designApi.getGraphDetailByTemplateId(template.getTemplate_id()));

    print("getFirstStep", runtimeApi.getFirstStep(template.getTemplate_id()));

    // Page 1 is the first page, as the design tests' paging shows; the tracking list is called
    // with no filters.
    PageVO page = new PageVO();
    page.setCurrent(1);
    page.setSize(10);
    Map<String, Object> params = new HashMap<>();
    params.put("user_id", "example-user");
    print("getPendingList", tasksApi.getPendingList(page, params));
    print("getProcessTrackingList", processManagerApi.getProcessTrackingList(page, new HashMap<>()));
  }

  /**
   * Replaces a page result with a short text of its total and records, changing the ApiResult
   * passed in, so the printed line shows the rows.
   */
  private static void print(String call, ApiResult result) {
    if (result.getServiceResult() instanceof IPage<?> page) {
      result.setServiceResult("page of " + page.getTotal() + ": " + page.getRecords());
    }
    System.out.println(call + " -> " + result);
  }
}
