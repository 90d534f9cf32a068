/*
 * Holds one row of the t_wf_graph_step table as a mutable bean that MyBatis-Plus maps. Each row
 * stores one step of a graph: its name, element id, numeric type, predecessor and successor text,
 * and a JSON payload. The class only stores values and does no checking. Equality and hashing
 * cover every field, including the dates, and compare the int step_type first.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * Maps the class to the t_wf_graph_step table for MyBatis-Plus mappers typed on GraphStepPO.
 */
@TableName(value = "t_wf_graph_step")
public class GraphStepPO {
  /**
   * On insert MyBatis-Plus gives step_id a generated UUID string when it is null; an id set
   * beforehand is stored as is.
   */
  @TableId(type = IdType.ASSIGN_UUID)
  String step_id;

  String graph_id;

  String step_name;

  String element_id;

  /**
   * A primitive int, so an unset type reads as 0 rather than null, and 0 cannot be told apart from
   * a real type value of 0.
   */
  int step_type;

  /**
   * Predecessors and successors are single strings, not lists; this class neither splits nor
   * checks them against real step ids.
   */
  String step_predecessors;

  String step_successors;

  /**
   * Opaque text that is never parsed here; validity is up to the code that writes and reads it.
   */
  String step_json;

  Date update_date;

  Date create_date;

  public String getStep_id() {
    return this.step_id;
  }

  public String getGraph_id() {
    return this.graph_id;
  }

  public String getStep_name() {
    return this.step_name;
  }

  public String getElement_id() {
    return this.element_id;
  }

  public int getStep_type() {
    return this.step_type;
  }

  public String getStep_predecessors() {
    return this.step_predecessors;
  }

  public String getStep_successors() {
    return this.step_successors;
  }

  public String getStep_json() {
    return this.step_json;
  }

  public Date getUpdate_date() {
    return this.update_date;
  }

  public Date getCreate_date() {
    return this.create_date;
  }

  public void setStep_id(final String step_id) {
    this.step_id = step_id;
  }

  public void setGraph_id(final String graph_id) {
    this.graph_id = graph_id;
  }

  public void setStep_name(final String step_name) {
    this.step_name = step_name;
  }

  public void setElement_id(final String element_id) {
    this.element_id = element_id;
  }

  public void setStep_type(final int step_type) {
    this.step_type = step_type;
  }

  public void setStep_predecessors(final String step_predecessors) {
    this.step_predecessors = step_predecessors;
  }

  public void setStep_successors(final String step_successors) {
    this.step_successors = step_successors;
  }

  public void setStep_json(final String step_json) {
    this.step_json = step_json;
  }

  public void setUpdate_date(final Date update_date) {
    this.update_date = update_date;
  }

  public void setCreate_date(final Date create_date) {
    this.create_date = create_date;
  }

  /**
   * Prints all ten fields through their getters; step_json is included in full.
   */
  public String toString() {
    return "GraphStepPO(step_id=" + this.getStep_id() + ", graph_id=" + this.getGraph_id() + ", step_name=" + this.getStep_name() + ", element_id=" + this.getElement_id() + ", step_type=" + this.getStep_type() + ", step_predecessors=" + this.getStep_predecessors() + ", step_successors=" + this.getStep_successors() + ", step_json=" + this.getStep_json() + ", update_date=" + this.getUpdate_date() + ", create_date=" + this.getCreate_date() + ")";
  }

  /**
   * Rows are equal only when step_type and all nine object fields match, with nulls matching only
   * nulls.
   */
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof GraphStepPO)) return false;
    final GraphStepPO other = (GraphStepPO) o;
    if (!other.canEqual(this)) return false;
    // The primitive step_type is compared with != before the object fields, which is the cheapest
    // check.
    if (this.getStep_type() != other.getStep_type()) return false;
    final Object this$step_id = this.getStep_id();
    final Object other$step_id = other.getStep_id();
    if (this$step_id == null ? other$step_id != null : !this$step_id.equals(other$step_id)) return false;
    final Object this$graph_id = this.getGraph_id();
    final Object other$graph_id = other.getGraph_id();
    if (this$graph_id == null ? other$graph_id != null : !this$graph_id.equals(other$graph_id)) return false;
    final Object this$step_name = this.getStep_name();
    final Object other$step_name = other.getStep_name();
    if (this$step_name == null ? other$step_name != null : !this$step_name.equals(other$step_name)) return false;
    final Object this$element_id = this.getElement_id();
    final Object other$element_id = other.getElement_id();
    if (this$element_id == null ? other$element_id != null : !this$element_id.equals(other$element_id)) return false;
    final Object this$step_predecessors = this.getStep_predecessors();
    final Object other$step_predecessors = other.getStep_predecessors();
    if (this$step_predecessors == null ? other$step_predecessors != null : !this$step_predecessors.equals(other$step_predecessors))
      return false;
    final Object this$step_successors = this.getStep_successors();
    final Object other$step_successors = other.getStep_successors();
    if (this$step_successors == null ? other$step_successors != null : !this$step_successors.equals(other$step_successors))
      return false;
    final Object this$step_json = this.getStep_json();
    final Object other$step_json = other.getStep_json();
    if (this$step_json == null ? other$step_json != null : !this$step_json.equals(other$step_json)) return false;
    final Object this$update_date = this.getUpdate_date();
    final Object other$update_date = other.getUpdate_date();
    // Date equality is by millisecond value, so a changed update_date alone makes two otherwise
    // identical rows unequal.
    if (this$update_date == null ? other$update_date != null : !this$update_date.equals(other$update_date))
      return false;
    final Object this$create_date = this.getCreate_date();
    final Object other$create_date = other.getCreate_date();
    if (this$create_date == null ? other$create_date != null : !this$create_date.equals(other$create_date))
      return false;
    return true;
  }

  /**
   * Lets equals refuse a match when the other object's class narrows equality by overriding this;
   * it accepts any GraphStepPO.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof GraphStepPO;
  }

  /**
   * Uses the same fields as equals, so equal rows share a hash; changing a field while the object
   * sits in a HashSet or HashMap key breaks lookup.
   */
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    // step_type is added directly; for a type of 2 the running value becomes 1*59+2 = 61, and each
    // later field multiplies by 59 and adds its hash, or 43 if null.
    result = result * PRIME + this.getStep_type();
    final Object $step_id = this.getStep_id();
    result = result * PRIME + ($step_id == null ? 43 : $step_id.hashCode());
    final Object $graph_id = this.getGraph_id();
    result = result * PRIME + ($graph_id == null ? 43 : $graph_id.hashCode());
    final Object $step_name = this.getStep_name();
    result = result * PRIME + ($step_name == null ? 43 : $step_name.hashCode());
    final Object $element_id = this.getElement_id();
    result = result * PRIME + ($element_id == null ? 43 : $element_id.hashCode());
    final Object $step_predecessors = this.getStep_predecessors();
    result = result * PRIME + ($step_predecessors == null ? 43 : $step_predecessors.hashCode());
    final Object $step_successors = this.getStep_successors();
    result = result * PRIME + ($step_successors == null ? 43 : $step_successors.hashCode());
    final Object $step_json = this.getStep_json();
    result = result * PRIME + ($step_json == null ? 43 : $step_json.hashCode());
    final Object $update_date = this.getUpdate_date();
    result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
    final Object $create_date = this.getCreate_date();
    result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
    return result;
  }
}
