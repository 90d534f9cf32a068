/*
 * Holds one row of the t_wf_node_runtime table as a mutable MyBatis-Plus entity: a string key, the
 * step_runtime_id it points to, auditor and handler ids with their display names, an int status,
 * two free-form data strings, the chosen hand action with its summary, and creation and update
 * timestamps. Callers fill it through the setters and read it back through the getters. Its
 * equals, hashCode and toString all walk the same full field list, so two instances are equal only
 * when every field matches, key and timestamps included.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * MyBatis-Plus uses this annotation to bind the class to the t_wf_node_runtime table for its
 * generic mapper CRUD calls.
 */
@TableName("t_wf_node_runtime")
public class NodeRuntimePO
{
    /**
     * With ASSIGN_UUID, MyBatis-Plus fills this key with a generated UUID string on insert when it
     * is still null; a value set beforehand is kept.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    String node_runtime_id;
    String step_runtime_id;

    String auditor;
    String auditor_name;

    /**
     * Being a primitive int, the status can never be null and reads 0 until it is set, so an unset
     * status cannot be told apart from a stored 0.
     */
    int node_runtime_status;

    String handler;
    String handler_name;

    String business_data;
    String action_ui_data;

    String hand_action;
    String hand_action_summary;

    /**
     * No shown code sets these timestamps, so they stay null unless a caller or the persistence
     * layer assigns them.
     */
    Date create_date;
    Date update_date;

    public String getNode_runtime_id()
    {
        return node_runtime_id;
    }

    public String getStep_runtime_id()
    {
        return step_runtime_id;
    }

    public String getAuditor()
    {
        return auditor;
    }

    public String getAuditor_name()
    {
        return auditor_name;
    }

    public int getNode_runtime_status()
    {
        return node_runtime_status;
    }

    public String getHandler()
    {
        return handler;
    }

    public String getHandler_name()
    {
        return handler_name;
    }

    public String getBusiness_data()
    {
        return business_data;
    }

    public String getAction_ui_data()
    {
        return action_ui_data;
    }

    public String getHand_action()
    {
        return hand_action;
    }

    public String getHand_action_summary()
    {
        return hand_action_summary;
    }

    public Date getCreate_date()
    {
        return create_date;
    }

    public Date getUpdate_date()
    {
        return update_date;
    }

    public void setNode_runtime_id(final String node_runtime_id)
    {
        this.node_runtime_id = node_runtime_id;
    }

    public void setStep_runtime_id(final String step_runtime_id)
    {
        this.step_runtime_id = step_runtime_id;
    }

    public void setAuditor(final String auditor)
    {
        this.auditor = auditor;
    }

    public void setAuditor_name(final String auditor_name)
    {
        this.auditor_name = auditor_name;
    }

    public void setNode_runtime_status(final int node_runtime_status)
    {
        this.node_runtime_status = node_runtime_status;
    }

    public void setHandler(final String handler)
    {
        this.handler = handler;
    }

    public void setHandler_name(final String handler_name)
    {
        this.handler_name = handler_name;
    }

    public void setBusiness_data(final String business_data)
    {
        this.business_data = business_data;
    }

    public void setAction_ui_data(final String action_ui_data)
    {
        this.action_ui_data = action_ui_data;
    }

    public void setHand_action(final String hand_action)
    {
        this.hand_action = hand_action;
    }

    public void setHand_action_summary(final String hand_action_summary)
    {
        this.hand_action_summary = hand_action_summary;
    }

    public void setCreate_date(final Date create_date)
    {
        this.create_date = create_date;
    }

    public void setUpdate_date(final Date update_date)
    {
        this.update_date = update_date;
    }

    /**
     * Compares field by field and returns false at the first mismatch; a null field matches only a
     * null field, and a non-null one is compared with its own equals.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this) return true;
        if (!(o instanceof NodeRuntimePO)) return false;
        final NodeRuntimePO other = (NodeRuntimePO) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that overrides
        // canEqual to accept only its own type will never compare equal to a plain NodeRuntimePO
        // from either side.
        if (!other.canEqual(this)) return false;
        // The primitive status is compared first because an int check is cheap and needs no null
        // handling.
        if (this.getNode_runtime_status() != other.getNode_runtime_status()) return false;
        final Object this$node_runtime_id = this.getNode_runtime_id();
        final Object other$node_runtime_id = other.getNode_runtime_id();
        if (this$node_runtime_id == null ? other$node_runtime_id != null : !this$node_runtime_id.equals(other$node_runtime_id))
            return false;
        final Object this$step_runtime_id = this.getStep_runtime_id();
        final Object other$step_runtime_id = other.getStep_runtime_id();
        if (this$step_runtime_id == null ? other$step_runtime_id != null : !this$step_runtime_id.equals(other$step_runtime_id))
            return false;
        final Object this$auditor = this.getAuditor();
        final Object other$auditor = other.getAuditor();
        if (this$auditor == null ? other$auditor != null : !this$auditor.equals(other$auditor)) return false;
        final Object this$auditor_name = this.getAuditor_name();
        final Object other$auditor_name = other.getAuditor_name();
        if (this$auditor_name == null ? other$auditor_name != null : !this$auditor_name.equals(other$auditor_name))
            return false;
        final Object this$handler = this.getHandler();
        final Object other$handler = other.getHandler();
        if (this$handler == null ? other$handler != null : !this$handler.equals(other$handler)) return false;
        final Object this$handler_name = this.getHandler_name();
        final Object other$handler_name = other.getHandler_name();
        if (this$handler_name == null ? other$handler_name != null : !this$handler_name.equals(other$handler_name))
            return false;
        final Object this$business_data = this.getBusiness_data();
        final Object other$business_data = other.getBusiness_data();
        if (this$business_data == null ? other$business_data != null : !this$business_data.equals(other$business_data))
            return false;
        final Object this$action_ui_data = this.getAction_ui_data();
        final Object other$action_ui_data = other.getAction_ui_data();
        if (this$action_ui_data == null ? other$action_ui_data != null : !this$action_ui_data.equals(other$action_ui_data))
            return false;
        final Object this$hand_action = this.getHand_action();
        final Object other$hand_action = other.getHand_action();
        if (this$hand_action == null ? other$hand_action != null : !this$hand_action.equals(other$hand_action))
            return false;
        final Object this$hand_action_summary = this.getHand_action_summary();
        final Object other$hand_action_summary = other.getHand_action_summary();
        if (this$hand_action_summary == null ? other$hand_action_summary != null : !this$hand_action_summary.equals(other$hand_action_summary))
            return false;
        final Object this$create_date = this.getCreate_date();
        final Object other$create_date = other.getCreate_date();
        if (this$create_date == null ? other$create_date != null : !this$create_date.equals(other$create_date))
            return false;
        final Object this$update_date = this.getUpdate_date();
        final Object other$update_date = other.getUpdate_date();
        if (this$update_date == null ? other$update_date != null : !this$update_date.equals(other$update_date))
            return false;
        return true;
    }

    /**
     * Returns true for any NodeRuntimePO, subclasses included; a subclass that adds fields to
     * equals should override it to narrow the match.
     */
    protected boolean canEqual(final Object other)
    {
        return other instanceof NodeRuntimePO;
    }

    /**
     * Mixes the same fields, in the same order, that equals compares, so equal instances always
     * get equal hashes; because every field is mutable, an instance must not be changed while it
     * sits in a hash-based collection.
     */
    @Override
    public int hashCode()
    {
        // Each step multiplies the running result by 59 and adds the next field's hash, using 43
        // for a null field; int overflow simply wraps around.
        final int PRIME = 59;
        int result = 1;
        // Worked example: with status 0 this gives 1*59+0 = 59, and a null node_runtime_id then
        // gives 59*59+43 = 3524.
        result = result * PRIME + this.getNode_runtime_status();
        final Object $node_runtime_id = this.getNode_runtime_id();
        result = result * PRIME + ($node_runtime_id == null ? 43 : $node_runtime_id.hashCode());
        final Object $step_runtime_id = this.getStep_runtime_id();
        result = result * PRIME + ($step_runtime_id == null ? 43 : $step_runtime_id.hashCode());
        final Object $auditor = this.getAuditor();
        result = result * PRIME + ($auditor == null ? 43 : $auditor.hashCode());
        final Object $auditor_name = this.getAuditor_name();
        result = result * PRIME + ($auditor_name == null ? 43 : $auditor_name.hashCode());
        final Object $handler = this.getHandler();
        result = result * PRIME + ($handler == null ? 43 : $handler.hashCode());
        final Object $handler_name = this.getHandler_name();
        result = result * PRIME + ($handler_name == null ? 43 : $handler_name.hashCode());
        final Object $business_data = this.getBusiness_data();
        result = result * PRIME + ($business_data == null ? 43 : $business_data.hashCode());
        final Object $action_ui_data = this.getAction_ui_data();
        result = result * PRIME + ($action_ui_data == null ? 43 : $action_ui_data.hashCode());
        final Object $hand_action = this.getHand_action();
        result = result * PRIME + ($hand_action == null ? 43 : $hand_action.hashCode());
        final Object $hand_action_summary = this.getHand_action_summary();
        result = result * PRIME + ($hand_action_summary == null ? 43 : $hand_action_summary.hashCode());
        final Object $create_date = this.getCreate_date();
        result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
        final Object $update_date = this.getUpdate_date();
        result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Prints every field, the full business_data and action_ui_data strings included, so
        // logging an instance writes those contents out in full.
        return "NodeRuntimePO(node_runtime_id=" + this.getNode_runtime_id() + ", step_runtime_id=" + this.getStep_runtime_id() + ", auditor=" + this.getAuditor() + ", auditor_name=" + this.getAuditor_name() + ", node_runtime_status=" + this.getNode_runtime_status() + ", handler=" + this.getHandler() + ", handler_name=" + this.getHandler_name() + ", business_data=" + this.getBusiness_data() + ", action_ui_data=" + this.getAction_ui_data() + ", hand_action=" + this.getHand_action() + ", hand_action_summary=" + this.getHand_action_summary() + ", create_date=" + this.getCreate_date() + ", update_date=" + this.getUpdate_date() + ")";
    }
}
