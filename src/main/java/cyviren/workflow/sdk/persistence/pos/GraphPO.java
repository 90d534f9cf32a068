package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_graph, one saved version of a template's flow graph.
 */
@Data
@TableName(value = "t_wf_graph")
public class GraphPO {
  @TableId(type = IdType.ASSIGN_UUID)
  String graph_id;
  String template_id;
  String graph_content;
  Date update_date;
}
