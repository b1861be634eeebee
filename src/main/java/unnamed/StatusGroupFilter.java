/*
 * Describes a timeline filter as a timeline kind plus an optional user group, and serves as a
 * Serializable value with equality, hashing and a display label read from resources. Static
 * helpers build the list of filters offered for choosing a timeline, turning the account's groups
 * into GROUP_LIST filters placed between the fixed entries. The two predicates tell which kinds
 * count as group or all timelines, and which of them also allow peeping.
 */
package unnamed;

import android.content.res.Resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusGroupFilter implements Serializable {

    private static final long serialVersionUID = -5394322343417513819L;

    private GroupList type;

    private TimelineKind group;

    public StatusGroupFilter(TimelineKind group) {
        this.group = group;
    }

    public StatusGroupFilter(TimelineKind group, GroupList type) {
        this.group = group;
        this.type = type;
    }

    /**
     * Returns the GroupList held in the type field; getType returns the TimelineKind held in
     * group.
     */
    public GroupList getGroup() {
        return type;
    }

    public TimelineKind getType() {
        return group;
    }

    /**
     * Covers the same kinds as isGroupOrAll, plus STATUS_PEEP.
     */
    public boolean isPeepVisible() {
        return group == TimelineKind.ALL
                || group == TimelineKind.BILATERAL
                || group == TimelineKind.GROUP_LIST
                || group == TimelineKind.STATUS_PEEP;
    }

    public boolean isGroupOrAll() {
        return group == TimelineKind.ALL
                || group == TimelineKind.BILATERAL
                || group == TimelineKind.GROUP_LIST;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatusGroupFilter other = (StatusGroupFilter) o;

        // Kinds are enum values compared by identity. The group list is compared with equals, and
        // two null lists match.
        if (group != other.group) return false;
        return type != null ? type.equals(other.type) : other.type == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, counting null as 0, so equal filters get equal
        // hashes.
        int result = group != null ? group.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Gives the kind alone, or the kind and the group uid joined by a slash when a group list
        // is set.
        return type == null ? group.toString() : group + "/" + type.getGroupUid();
    }

    public String getDisplayName() {
        return resolveLabel(this, ResourceUtil.getResources());
    }

    public static List<StatusGroupFilter> getAllGroups() {
        // The order is ALL, STATUS_BY_ME, BILATERAL, then any user groups, then STATUS_PEEP. With
        // no groups the list has four entries.
        List<StatusGroupFilter> list = new ArrayList<>();
        list.add(new StatusGroupFilter(TimelineKind.ALL));
        list.add(new StatusGroupFilter(TimelineKind.STATUS_BY_ME));
        list.add(new StatusGroupFilter(TimelineKind.BILATERAL));
        List<StatusGroupFilter> userGroups = getUserGroups();
        if (!DataUtils.isCollectionEmpty(userGroups)) {
            list.addAll(userGroups);
        }
        list.add(new StatusGroupFilter(TimelineKind.STATUS_PEEP));
        return list;
    }

    public static List<StatusGroupFilter> getUserGroups() {
        return fromGroups(AccountManager2.getGroups());
    }

    public static List<StatusGroupFilter> fromGroups(List<GroupList> groups) {
        List<StatusGroupFilter> list = null;
        // Empty input gives null rather than an empty list, so callers must check for it, as
        // getAllGroups does.
        if (DataUtils.isCollectionEmpty(groups)) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (GroupList group : groups) {
                list.add(new StatusGroupFilter(TimelineKind.GROUP_LIST, group));
            }
        }
        return list;
    }

    private static String resolveLabel(StatusGroupFilter group, Resources res) {
        String result = null;
        switch (group.group) {
            case ALL:
                result = res.getString(R.string.status_group_all);
                break;
            case BILATERAL:
                result = res.getString(R.string.status_group_bilateral);
                break;
            case STATUS_BY_ME:
                result = res.getString(R.string.status_group_status_by_me);
                break;
            case COMMENT_AT_ME:
                result = res.getString(R.string.status_group_comment_at_me);
                break;
            case COMMENT_TO_ME:
                result = res.getString(R.string.status_group_comment_to_me);
                break;
            case COMMENT_BY_ME:
                result = res.getString(R.string.status_group_comment_by_me);
                break;
            case STATUS_AT_ME:
                result = res.getString(R.string.status_group_status_at_me);
                break;
            case GROUP_LIST:
                // A GROUP_LIST filter shows its group's name, falling back to the generic label
                // when no group is set.
                result = group.type == null ? res.getString(R.string.status_group_group_list)
                        : group.type.getName();
                break;
            case STATUS_PEEP:
                result = res.getString(R.string.status_group_status_peep);
                break;
            case NONE:
                result = res.getString(R.string.select);
                break;
        }
        return result;
    }

}
