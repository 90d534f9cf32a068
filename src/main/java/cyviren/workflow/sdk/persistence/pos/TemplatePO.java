package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_template. Field names are the column names as written.
 */
@Data
@TableName(value = "t_wf_template")
public class TemplatePO {
  @TableId(type = IdType.ASSIGN_UUID)
  String template_id;
  String wf_id;
  String template_name;
  String kind_id;
  String graph_id;
  String pending_title;
  String extend_property;
  int order_no;
  int is_active;
  int is_delete;
  Date create_date;
  Date update_date;
}
