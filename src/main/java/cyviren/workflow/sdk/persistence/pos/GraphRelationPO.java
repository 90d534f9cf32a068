/*
 * Holds one row of the t_wf_graph_relation table as a mutable bean for MyBatis-Plus to read and
 * write. The row links a graph to a source and a target step, and also stores element ids and a
 * JSON text payload. The class has no logic beyond plain getters and setters, so callers must fill
 * and check every field themselves. Equality, hashing and the text form are all built from all ten
 * fields. A row's identity in collections therefore changes whenever any field, including either
 * date, is set again.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * Binds the class to the t_wf_graph_relation table, so MyBatis-Plus mappers typed on
 * GraphRelationPO read and write that table.
 */
@TableName(value = "t_wf_graph_relation")
public class GraphRelationPO {
  /**
   * ASSIGN_UUID makes MyBatis-Plus fill relation_id with a generated UUID string on insert when
   * the field is still null; an id set before insert is kept.
   */
  @TableId(type = IdType.ASSIGN_UUID)
  String relation_id;

  String graph_id;

  /**
   * The source and target step ids are plain strings; nothing here checks that they name existing
   * steps or belong to graph_id.
   */
  String source_step_id;

  String target_step_id;

  String element_id;

  String source_element_id;

  String target_element_id;

  /**
   * Kept as raw text and never parsed in this class, so a malformed payload is only found by
   * whoever reads it later.
   */
  String relation_json;

  /**
   * Both dates are mutable java.util.Date objects shared by reference: the getter returns the
   * stored object, so changing it outside also changes this row and its hash.
   */
  Date update_date;

  Date create_date;

  public String getRelation_id() {
    return this.relation_id;
  }

  public String getGraph_id() {
    return this.graph_id;
  }

  public String getSource_step_id() {
    return this.source_step_id;
  }

  public String getTarget_step_id() {
    return this.target_step_id;
  }

  public String getElement_id() {
    return this.element_id;
  }

  public String getSource_element_id() {
    return this.source_element_id;
  }

  public String getTarget_element_id() {
    return this.target_element_id;
  }

  public String getRelation_json() {
    return this.relation_json;
  }

  public Date getUpdate_date() {
    return this.update_date;
  }

  public Date getCreate_date() {
    return this.create_date;
  }

  public void setRelation_id(final String relation_id) {
    this.relation_id = relation_id;
  }

  public void setGraph_id(final String graph_id) {
    this.graph_id = graph_id;
  }

  public void setSource_step_id(final String source_step_id) {
    this.source_step_id = source_step_id;
  }

  public void setTarget_step_id(final String target_step_id) {
    this.target_step_id = target_step_id;
  }

  public void setElement_id(final String element_id) {
    this.element_id = element_id;
  }

  public void setSource_element_id(final String source_element_id) {
    this.source_element_id = source_element_id;
  }

  public void setTarget_element_id(final String target_element_id) {
    this.target_element_id = target_element_id;
  }

  public void setRelation_json(final String relation_json) {
    this.relation_json = relation_json;
  }

  public void setUpdate_date(final Date update_date) {
    this.update_date = update_date;
  }

  public void setCreate_date(final Date create_date) {
    this.create_date = create_date;
  }

  /**
   * Joins every field into one line through the getters, with null printed as "null";
   * relation_json is printed in full, so large payloads make long log lines.
   */
  public String toString() {
    return "GraphRelationPO(relation_id=" + this.getRelation_id() + ", graph_id=" + this.getGraph_id() + ", source_step_id=" + this.getSource_step_id() + ", target_step_id=" + this.getTarget_step_id() + ", element_id=" + this.getElement_id() + ", source_element_id=" + this.getSource_element_id() + ", target_element_id=" + this.getTarget_element_id() + ", relation_json=" + this.getRelation_json() + ", update_date=" + this.getUpdate_date() + ", create_date=" + this.getCreate_date() + ")";
  }

  /**
   * Two rows are equal only when every one of the ten fields matches, checked in declaration order
   * and stopping at the first difference.
   */
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GraphRelationPO)) return false;
    final GraphRelationPO other = (GraphRelationPO) o;
    // Asking the other object's canEqual keeps equality symmetric if a subclass overrides canEqual
    // to refuse plain GraphRelationPO instances.
    if (!other.canEqual(this)) return false;
    final Object this$relation_id = this.getRelation_id();
    final Object other$relation_id = other.getRelation_id();
    // Each field check is null-safe: two nulls count as equal, and one null against a value counts
    // as different, with no exception.
    if (this$relation_id == null ? other$relation_id != null : !this$relation_id.equals(other$relation_id))
      return false;
    final Object this$graph_id = this.getGraph_id();
    final Object other$graph_id = other.getGraph_id();
    if (this$graph_id == null ? other$graph_id != null : !this$graph_id.equals(other$graph_id)) return false;
    final Object this$source_step_id = this.getSource_step_id();
    final Object other$source_step_id = other.getSource_step_id();
    if (this$source_step_id == null ? other$source_step_id != null : !this$source_step_id.equals(other$source_step_id))
      return false;
    final Object this$target_step_id = this.getTarget_step_id();
    final Object other$target_step_id = other.getTarget_step_id();
    if (this$target_step_id == null ? other$target_step_id != null : !this$target_step_id.equals(other$target_step_id))
      return false;
    final Object this$element_id = this.getElement_id();
    final Object other$element_id = other.getElement_id();
    if (this$element_id == null ? other$element_id != null : !this$element_id.equals(other$element_id)) return false;
    final Object this$source_element_id = this.getSource_element_id();
    final Object other$source_element_id = other.getSource_element_id();
    if (this$source_element_id == null ? other$source_element_id != null : !this$source_element_id.equals(other$source_element_id))
      return false;
    final Object this$target_element_id = this.getTarget_element_id();
    final Object other$target_element_id = other.getTarget_element_id();
    if (this$target_element_id == null ? other$target_element_id != null : !this$target_element_id.equals(other$target_element_id))
      return false;
    final Object this$relation_json = this.getRelation_json();
    final Object other$relation_json = other.getRelation_json();
    if (this$relation_json == null ? other$relation_json != null : !this$relation_json.equals(other$relation_json))
      return false;
    final Object this$update_date = this.getUpdate_date();
    final Object other$update_date = other.getUpdate_date();
    // Date.equals compares millisecond timestamps, so two copies of the same row loaded before and
    // after an update are not equal.
    if (this$update_date == null ? other$update_date != null : !this$update_date.equals(other$update_date))
      return false;
    final Object this$create_date = this.getCreate_date();
    final Object other$create_date = other.getCreate_date();
    if (this$create_date == null ? other$create_date != null : !this$create_date.equals(other$create_date))
      return false;
    return true;
  }

  /**
   * Returns true for any GraphRelationPO, including subclasses; a subclass that adds fields would
   * override this to stay symmetric with equals.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof GraphRelationPO;
  }

  /**
   * Mixes the same ten fields that equals uses, so equal rows always hash alike; int overflow
   * simply wraps around.
   */
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $relation_id = this.getRelation_id();
    // Each step multiplies by 59 and adds the field hash, or 43 for null; for example, a null
    // relation_id gives 1*59+43 = 102 before graph_id is mixed in.
    result = result * PRIME + ($relation_id == null ? 43 : $relation_id.hashCode());
    final Object $graph_id = this.getGraph_id();
    result = result * PRIME + ($graph_id == null ? 43 : $graph_id.hashCode());
    final Object $source_step_id = this.getSource_step_id();
    result = result * PRIME + ($source_step_id == null ? 43 : $source_step_id.hashCode());
    final Object $target_step_id = this.getTarget_step_id();
    result = result * PRIME + ($target_step_id == null ? 43 : $target_step_id.hashCode());
    final Object $element_id = this.getElement_id();
    result = result * PRIME + ($element_id == null ? 43 : $element_id.hashCode());
    final Object $source_element_id = this.getSource_element_id();
    result = result * PRIME + ($source_element_id == null ? 43 : $source_element_id.hashCode());
    final Object $target_element_id = this.getTarget_element_id();
    result = result * PRIME + ($target_element_id == null ? 43 : $target_element_id.hashCode());
    final Object $relation_json = this.getRelation_json();
    result = result * PRIME + ($relation_json == null ? 43 : $relation_json.hashCode());
    final Object $update_date = this.getUpdate_date();
    result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
    final Object $create_date = this.getCreate_date();
    result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
    return result;
  }
}
