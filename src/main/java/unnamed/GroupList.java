/*
 * Entity for one group row stored through GroupListDao, plus static converters from the server's
 * Group and GroupListResponse models. fromGroupList converts each group with its list index as
 * position; fromGroup uses position -1. reindex later clears ids and renumbers positions. Every
 * converted row gets the same fixed label and an unread count of 0. A group is identified by title
 * plus groupUid for equality and hashing; id and position are ignored. nameOverride is not
 * persisted through the constructor and only comes from the server's display name.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.GroupListDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupList implements Serializable{

    private static final long serialVersionUID = -6392501058996234508L;
    /**
     * Nullable, so a row can exist without a database id; reindex sets it back to null.
     */
    private Long id;

    /**
     * Order within its list; -1 when built by fromGroup without an index.
     */
    private int position;

    private String title;

    private String groupUid;

    private String label;

    private String name;

    private String description;

    private Integer memberCount;

    private Integer accessLevel;

    private Integer visible;

    private Integer unread;

    /**
     * Not among the constructor's arguments, so rows built through that constructor leave it null
     * and getDisplayName falls back to name.
     */
    private String nameOverride;

    private transient DaoSession session;

    private transient GroupListDao groupListDaoRef;

    public GroupList() {
    }

    public GroupList(Long id, int position, String title, String groupUid, String label, String name, String description, Integer memberCount, Integer accessLevel, Integer visible, Integer unread) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.groupUid = groupUid;
        this.label = label;
        this.name = name;
        this.description = description;
        this.memberCount = memberCount;
        this.accessLevel = accessLevel;
        this.visible = visible;
        this.unread = unread;
    }

    public void attachSession(DaoSession session){
        this.session = session;
        groupListDaoRef = session != null ? session.getGroupListDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public Integer getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(Integer accessLevel) {
        this.accessLevel = accessLevel;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    /**
     * Example: name "Friends" with no override gives "Friends"; with override "Close friends" that
     * override wins.
     */
    public String getDisplayName() {
        return nameOverride != null ? nameOverride : name;
    }

    public void setNameOverride(String nameOverride) {
        this.nameOverride = nameOverride;
    }

    /**
     * Comma-separated with no trailing comma, e.g. uids a, b and c give "a,b,c". An empty list
     * gives "", a null uid is appended as the text "null", and a null list throws.
     */
    public static String joinGroupUids(List<GroupList> groupLists){
        StringBuilder groupUids = new StringBuilder();
        for(int i=0; i<groupLists.size(); i++){
            groupUids.append(groupLists.get(i).getGroupUid());
            if(i != (groupLists.size() - 1)){
                groupUids.append(",");
            }
        }

        return groupUids.toString();
    }

    /**
     * Returns null, not an empty list, when the response is null or has no groups, so callers must
     * check for null before iterating.
     */
    public static ArrayList<GroupList> fromGroupList(GroupListResponse response, String title){
        if(response == null || DataUtils.isCollectionEmpty(response.getGroups())){
            return null;
        }else{
            ArrayList<GroupList> groupLists = new ArrayList<>();
            List<Group> groups = response.getGroups();
            GroupList temp;
            for(int i=0 ; i<groups.size(); i++){
                // The loop index becomes the position, so the server's group order is kept: the
                // third group gets position 2.
                temp = fromGroupAt(groups.get(i), title, i);
                groupLists.add(temp);
            }

            return groupLists;
        }
    }

    public static GroupList fromGroup(Group group, String title){
        return fromGroupAt(group, title, -1);
    }

    /**
     * A null group throws at the first read of its fields.
     */
    public static GroupList fromGroupAt(Group group, String title, int position){
        GroupList groupList = new GroupList();
        groupList.setPosition(position);
        groupList.setTitle(title);
        groupList.setGroupUid(group.getIdStr());
        groupList.setLabel("我的分组");
        groupList.setName(group.getName());
        groupList.setDescription(group.getDescription());
        groupList.setMemberCount(group.getMemberCount());
        groupList.setAccessLevel(group.getAccessLevel());
        groupList.setVisible(group.getVisible());
        groupList.setUnread(0);
        groupList.setNameOverride(group.getDisplayName());

        return groupList;
    }

    /**
     * Changes the given list in place and returns the same list. Example: three entries end with
     * positions 0, 1 and 2 and null ids, whatever they held before.
     */
    public static List<GroupList> reindex(List<GroupList> groupLists){
        for(int i =0; i< groupLists.size(); i++){
            GroupList groupList = groupLists.get(i);
            groupList.setId(null);
            groupList.setPosition(i);
        }

        return groupLists;
    }

    /**
     * Only title and groupUid are compared, so the same group under two titles counts as two
     * different entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupList groupList = (GroupList) o;

        if (title != null ? !title.equals(groupList.title) : groupList.title != null)
            return false;
        return groupUid != null ? groupUid.equals(groupList.groupUid) : groupList.groupUid == null;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual 31 multiplier, keeping equal
        // objects in the same hash bucket.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (groupUid != null ? groupUid.hashCode() : 0);
        return result;
    }

    // Group management (ManageListAdapter): a list the server has not given an id yet (one still to
    // be created) cannot be edited or deleted.
    public int getState() {
        return groupUid == null ? -1 : 0;
    }
}
