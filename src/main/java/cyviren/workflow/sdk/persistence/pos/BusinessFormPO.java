/*
 * Holds a stored business form: only its generated key and its creation and update times.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_business_form.
 */
@Data
@TableName(value = "t_wf_business_form")
public class BusinessFormPO {
  /**
   * MyBatis-Plus fills this with a UUID on insert when it is left null.
   */
  @TableId(type = IdType.ASSIGN_UUID)
  String form_id;
  Date create_date;
  Date update_date;
}
