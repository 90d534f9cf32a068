/*
 * Holds one row of the t_wf_process_pending table as a mutable MyBatis-Plus entity: a string key,
 * node and process runtime ids, the auditor's id and name, int flags for deletion, status and
 * type, and creation and update timestamps. Callers use its setters and getters directly. Its
 * equals and hashCode cover every field, so rows that differ only in a timestamp or a flag are
 * unequal.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

/**
 * This annotation binds the class to the t_wf_process_pending table for MyBatis-Plus mapper calls.
 */
@TableName("t_wf_process_pending")
public class ProcessPendingPO
{
    /**
     * ASSIGN_UUID makes MyBatis-Plus generate a UUID string for this key on insert when it is
     * null.
     */
    @TableId(type = IdType.ASSIGN_UUID)
    String process_pending_id;
    String node_runtime_id;
    String process_runtime_id;

    String auditor_id;
    String auditor_name;

    /**
     * This flag and the two below are primitive ints, so each defaults to 0 on a new instance and
     * is never null.
     */
    int is_deleted;

    int pending_status;
    int pending_type;

    Date create_date;
    Date update_date;

    public String getProcess_pending_id()
    {
        return process_pending_id;
    }

    public String getNode_runtime_id()
    {
        return node_runtime_id;
    }

    public String getProcess_runtime_id()
    {
        return process_runtime_id;
    }

    public String getAuditor_id()
    {
        return auditor_id;
    }

    public String getAuditor_name()
    {
        return auditor_name;
    }

    public int getIs_deleted()
    {
        return is_deleted;
    }

    public int getPending_status()
    {
        return pending_status;
    }

    public int getPending_type()
    {
        return pending_type;
    }

    public Date getCreate_date()
    {
        return create_date;
    }

    public Date getUpdate_date()
    {
        return update_date;
    }

    public void setProcess_pending_id(final String process_pending_id)
    {
        this.process_pending_id = process_pending_id;
    }

    public void setNode_runtime_id(final String node_runtime_id)
    {
        this.node_runtime_id = node_runtime_id;
    }

    public void setProcess_runtime_id(final String process_runtime_id)
    {
        this.process_runtime_id = process_runtime_id;
    }

    public void setAuditor_id(final String auditor_id)
    {
        this.auditor_id = auditor_id;
    }

    public void setAuditor_name(final String auditor_name)
    {
        this.auditor_name = auditor_name;
    }

    public void setIs_deleted(final int is_deleted)
    {
        this.is_deleted = is_deleted;
    }

    public void setPending_status(final int pending_status)
    {
        this.pending_status = pending_status;
    }

    public void setPending_type(final int pending_type)
    {
        this.pending_type = pending_type;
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
     * Checks the three int fields first, then each reference field with null-safe equality, and
     * returns false at the first difference.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this) return true;
        if (!(o instanceof ProcessPendingPO)) return false;
        final ProcessPendingPO other = (ProcessPendingPO) o;
        // Delegating to the other object's canEqual lets a subclass refuse equality with this base
        // type, which keeps the result the same whichever side calls equals.
        if (!other.canEqual(this)) return false;
        if (this.getIs_deleted() != other.getIs_deleted()) return false;
        if (this.getPending_status() != other.getPending_status()) return false;
        if (this.getPending_type() != other.getPending_type()) return false;
        final Object this$process_pending_id = this.getProcess_pending_id();
        final Object other$process_pending_id = other.getProcess_pending_id();
        if (this$process_pending_id == null ? other$process_pending_id != null : !this$process_pending_id.equals(other$process_pending_id))
            return false;
        final Object this$node_runtime_id = this.getNode_runtime_id();
        final Object other$node_runtime_id = other.getNode_runtime_id();
        if (this$node_runtime_id == null ? other$node_runtime_id != null : !this$node_runtime_id.equals(other$node_runtime_id))
            return false;
        final Object this$process_runtime_id = this.getProcess_runtime_id();
        final Object other$process_runtime_id = other.getProcess_runtime_id();
        if (this$process_runtime_id == null ? other$process_runtime_id != null : !this$process_runtime_id.equals(other$process_runtime_id))
            return false;
        final Object this$auditor_id = this.getAuditor_id();
        final Object other$auditor_id = other.getAuditor_id();
        if (this$auditor_id == null ? other$auditor_id != null : !this$auditor_id.equals(other$auditor_id)) return false;
        final Object this$auditor_name = this.getAuditor_name();
        final Object other$auditor_name = other.getAuditor_name();
        if (this$auditor_name == null ? other$auditor_name != null : !this$auditor_name.equals(other$auditor_name))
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
     * Matches any ProcessPendingPO or subclass; a subclass that widens equals should override it
     * as well.
     */
    protected boolean canEqual(final Object other)
    {
        return other instanceof ProcessPendingPO;
    }

    /**
     * Uses exactly the fields equals uses, so equal objects hash alike; changing any field after
     * insertion into a HashSet or HashMap key position makes the entry unreachable.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        // Worked example: with all three ints at 0 the result goes 1 to 59, then 3481, then
        // 205379; a null reference field then adds 43 after the next multiplication by 59, and
        // overflow wraps.
        result = result * PRIME + this.getIs_deleted();
        result = result * PRIME + this.getPending_status();
        result = result * PRIME + this.getPending_type();
        final Object $process_pending_id = this.getProcess_pending_id();
        result = result * PRIME + ($process_pending_id == null ? 43 : $process_pending_id.hashCode());
        final Object $node_runtime_id = this.getNode_runtime_id();
        result = result * PRIME + ($node_runtime_id == null ? 43 : $node_runtime_id.hashCode());
        final Object $process_runtime_id = this.getProcess_runtime_id();
        result = result * PRIME + ($process_runtime_id == null ? 43 : $process_runtime_id.hashCode());
        final Object $auditor_id = this.getAuditor_id();
        result = result * PRIME + ($auditor_id == null ? 43 : $auditor_id.hashCode());
        final Object $auditor_name = this.getAuditor_name();
        result = result * PRIME + ($auditor_name == null ? 43 : $auditor_name.hashCode());
        final Object $create_date = this.getCreate_date();
        result = result * PRIME + ($create_date == null ? 43 : $create_date.hashCode());
        final Object $update_date = this.getUpdate_date();
        result = result * PRIME + ($update_date == null ? 43 : $update_date.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Lists every field in declaration order; the int flags print as plain numbers.
        return "ProcessPendingPO(process_pending_id=" + this.getProcess_pending_id() + ", node_runtime_id=" + this.getNode_runtime_id() + ", process_runtime_id=" + this.getProcess_runtime_id() + ", auditor_id=" + this.getAuditor_id() + ", auditor_name=" + this.getAuditor_name() + ", is_deleted=" + this.getIs_deleted() + ", pending_status=" + this.getPending_status() + ", pending_type=" + this.getPending_type() + ", create_date=" + this.getCreate_date() + ", update_date=" + this.getUpdate_date() + ")";
    }

}
