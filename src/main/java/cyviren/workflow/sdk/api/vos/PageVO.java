/*
 * Paging input: the current page and page size, both as longs.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class PageVO {
  long current;
  long size;
}
