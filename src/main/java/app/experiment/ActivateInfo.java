/*
 * Mutable holder for a group id, read and written through its accessors.
 */
package app.experiment;

public class ActivateInfo {
    public String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return this.groupId;
    }
}
