/*
 * Holds one row of the t_wf_idempotent table, with an id, an operator id and name, and two dates,
 * as a mutable bean for MyBatis-Plus. The class itself does no checking or deduplication; it only
 * carries the values that are stored. Equality and hashing use all five fields, with nulls treated
 * as values.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * Maps the class to the t_wf_idempotent table for MyBatis-Plus mappers typed on IdempotentPO.
 */
@TableName(value = "t_wf_idempotent")
public class IdempotentPO {
  /**
   * The annotation applies to idempotent_id despite the blank line; MyBatis-Plus assigns it a UUID
   * string on insert only when it is null.
   */
  @TableId(type = IdType.ASSIGN_UUID)

  String idempotent_id;

  String operator_id;

  String operator_name;

  Date update_date;

  Date create_date;

  public String getIdempotent_id() {
    return this.idempotent_id;
  }

  public String getOperator_id() {
    return this.operator_id;
  }

  public String getOperator_name() {
    return this.operator_name;
  }

  public Date getUpdate_date() {
    return this.update_date;
  }

  public Date getCreate_date() {
    return this.create_date;
  }

  public void setIdempotent_id(final String idempotent_id) {
    this.idempotent_id = idempotent_id;
  }

  public void setOperator_id(final String operator_id) {
    this.operator_id = operator_id;
  }

  public void setOperator_name(final String operator_name) {
    this.operator_name = operator_name;
  }

  public void setUpdate_date(final Date update_date) {
    this.update_date = update_date;
  }

  public void setCreate_date(final Date create_date) {
    this.create_date = create_date;
  }

  public String toString() {
    return "IdempotentPO(idempotent_id=" + this.getIdempotent_id() + ", operator_id=" + this.getOperator_id() + ", operator_name=" + this.getOperator_name() + ", update_date=" + this.getUpdate_date() + ", create_date=" + this.getCreate_date() + ")";
  }

  /**
   * Equal only when all five fields match, checked null-safely in declaration order; differing
   * dates alone make two rows unequal.
   */
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof IdempotentPO)) return false;
    final IdempotentPO other = (IdempotentPO) o;
    if (!other.canEqual(this)) return false;
    final Object this$idempotent_id = this.getIdempotent_id();
    final Object other$idempotent_id = other.getIdempotent_id();
    if (this$idempotent_id == null ? other$idempotent_id != null : !this$idempotent_id.equals(other$idempotent_id))
      return false;
    final Object this$operator_id = this.getOperator_id();
    final Object other$operator_id = other.getOperator_id();
    if (this$operator_id == null ? other$operator_id != null : !this$operator_id.equals(other$operator_id))
      return false;
    final Object this$operator_name = this.getOperator_name();
    final Object other$operator_name = other.getOperator_name();
    if (this$operator_name == null ? other$operator_name != null : !this$operator_name.equals(other$operator_name))
      return false;
    final Object this$update_date = this.getUpdate_date();
    final Object other$update_date = other.getUpdate_date();
    if (this$update_date == null ? other$update_date != null : !this$update_date.equals(other$update_date))
      return false;
    final Object this$create_date = this.getCreate_date();
    final Object other$create_date = other.getCreate_date();
    if (this$create_date == null ? other$create_date != null : !this$create_date.equals(other$create_date))
      return false;
    return true;
  }

  /**
   * Accepts any IdempotentPO; equals calls it on the other object so that a subclass can refuse
   * the match.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof IdempotentPO;
  }

  /**
   * Built from the same five fields as equals; because the fields are settable, the hash changes
   * whenever one of them is set.
   */
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $idempotent_id = this.getIdempotent_id();
    // With all five fields null the steps are 102, 6061, 357642, 21100921 and finally 1244954382,
    // since each one is the previous value times 59 plus 43.
    result = result * PRIME + ($idempotent_id == null ? 43 : $idempotent_id.hashCode());
    final Object $operator_id = this.getOperator_id();
    result = result * PRIME + ($operator_id == null ? 43 : $operator_id.hashCode());
    final Object $operator_name = this.getOperator_name();
    result = result * PRIME + ($operator_name == null ? 43 : $operator_name.hashCode());
    final Object $update_date = this.getUpdate_date();
    result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
    final Object $create_date = this.getCreate_date();
    result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
    return result;
  }
}
