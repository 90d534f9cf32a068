/*
 * Holds one row of the t_wf_kind table as a mutable MyBatis-Plus bean: a kind with a name, a
 * description, a parent kind id and an int order number. Kinds can refer to a parent through
 * parent_kind_id, but this class neither follows nor checks that link. Equality and hashing cover
 * every field, comparing order_no first.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * Maps the class to the t_wf_kind table for MyBatis-Plus mappers typed on KindPO.
 */
@TableName(value = "t_wf_kind")
public class KindPO {
  /**
   * kind_id gets a generated UUID string from MyBatis-Plus on insert when left null.
   */
  @TableId(type = IdType.ASSIGN_UUID)
  String kind_id;

  String kind_name;

  String kind_desc;

  /**
   * Plain string with no check here: it may be null, may name a missing kind, or may even equal
   * kind_id.
   */
  String parent_kind_id;

  /**
   * Primitive int, so an unset order number reads as 0 and can never be null.
   */
  int order_no;

  Date update_date;

  Date create_date;

  public String getKind_id() {
    return this.kind_id;
  }

  public String getKind_name() {
    return this.kind_name;
  }

  public String getKind_desc() {
    return this.kind_desc;
  }

  public String getParent_kind_id() {
    return this.parent_kind_id;
  }

  public int getOrder_no() {
    return this.order_no;
  }

  public Date getUpdate_date() {
    return this.update_date;
  }

  public Date getCreate_date() {
    return this.create_date;
  }

  public void setKind_id(final String kind_id) {
    this.kind_id = kind_id;
  }

  public void setKind_name(final String kind_name) {
    this.kind_name = kind_name;
  }

  public void setKind_desc(final String kind_desc) {
    this.kind_desc = kind_desc;
  }

  public void setParent_kind_id(final String parent_kind_id) {
    this.parent_kind_id = parent_kind_id;
  }

  public void setOrder_no(final int order_no) {
    this.order_no = order_no;
  }

  public void setUpdate_date(final Date update_date) {
    this.update_date = update_date;
  }

  public void setCreate_date(final Date create_date) {
    this.create_date = create_date;
  }

  /**
   * Prints all seven fields through their getters, with order_no as a plain number.
   */
  public String toString() {
    return "KindPO(kind_id=" + this.getKind_id() + ", kind_name=" + this.getKind_name() + ", kind_desc=" + this.getKind_desc() + ", parent_kind_id=" + this.getParent_kind_id() + ", order_no=" + this.getOrder_no() + ", update_date=" + this.getUpdate_date() + ", create_date=" + this.getCreate_date() + ")";
  }

  /**
   * Equal only when order_no and all six object fields match; nulls match only nulls, and dates
   * match only on the same millisecond.
   */
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof KindPO)) return false;
    final KindPO other = (KindPO) o;
    if (!other.canEqual(this)) return false;
    // The int order_no is compared with != before the object fields, so two kinds that differ only
    // in order are unequal.
    if (this.getOrder_no() != other.getOrder_no()) return false;
    final Object this$kind_id = this.getKind_id();
    final Object other$kind_id = other.getKind_id();
    if (this$kind_id == null ? other$kind_id != null : !this$kind_id.equals(other$kind_id)) return false;
    final Object this$kind_name = this.getKind_name();
    final Object other$kind_name = other.getKind_name();
    if (this$kind_name == null ? other$kind_name != null : !this$kind_name.equals(other$kind_name)) return false;
    final Object this$kind_desc = this.getKind_desc();
    final Object other$kind_desc = other.getKind_desc();
    if (this$kind_desc == null ? other$kind_desc != null : !this$kind_desc.equals(other$kind_desc)) return false;
    final Object this$parent_kind_id = this.getParent_kind_id();
    final Object other$parent_kind_id = other.getParent_kind_id();
    if (this$parent_kind_id == null ? other$parent_kind_id != null : !this$parent_kind_id.equals(other$parent_kind_id))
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
   * Accepts any KindPO; equals asks the other object so that a subclass overriding this keeps
   * equality symmetric.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof KindPO;
  }

  /**
   * Uses the same seven fields as equals, so equal kinds hash alike; reordering a kind by changing
   * order_no changes its hash.
   */
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    // With order_no 0 and all other fields null the value runs 59, 3524, 207959 and so on, each
    // step being the previous value times 59 plus the field hash or 43; the total wraps past the
    // int range by the last fields.
    result = result * PRIME + this.getOrder_no();
    final Object $kind_id = this.getKind_id();
    result = result * PRIME + ($kind_id == null ? 43 : $kind_id.hashCode());
    final Object $kind_name = this.getKind_name();
    result = result * PRIME + ($kind_name == null ? 43 : $kind_name.hashCode());
    final Object $kind_desc = this.getKind_desc();
    result = result * PRIME + ($kind_desc == null ? 43 : $kind_desc.hashCode());
    final Object $parent_kind_id = this.getParent_kind_id();
    result = result * PRIME + ($parent_kind_id == null ? 43 : $parent_kind_id.hashCode());
    final Object $update_date = this.getUpdate_date();
    result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
    final Object $create_date = this.getCreate_date();
    result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
    return result;
  }
}
