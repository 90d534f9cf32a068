/*
 * Declares auditor lookups, each returning an ApiResult: two paged queries taking a PageVO plus a
 * filter map, and one map-only lookup.
 */
package cyviren.workflow.sdk.api.interfaces;

import java.util.Map;

import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;

public interface IAuditorApi {
  ApiResult getMainAuditors(PageVO pageVO, Map<String, Object> params);
  ApiResult getSubAuditors(PageVO pageVO, Map<String, Object> params);
  ApiResult getAuditorByIdAndType(Map<String, Object> params);
}
