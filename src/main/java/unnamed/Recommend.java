package unnamed;

import java.util.ArrayList;

//Describe:推荐信息

public class Recommend {
    @JsonField(name = "desc")
    private String description;
    @JsonField(name = "spell")
    private String spell;
    @JsonField(name = "user")
    private User user;

    /**
     * Builds one Recommend per channel, in the same order. A null list throws
     * NullPointerException.
     */
    public static ArrayList<Recommend> fromChannelList(ArrayList<ChannelInfo> channels) {
        ArrayList<Recommend> recommends = new ArrayList<Recommend>();
        for (ChannelInfo channel : channels) {
            recommends.add(fromChannelInfo(channel));
        }
        return recommends;
    }

    public static Recommend fromChannelInfo(ChannelInfo channel) {
        Recommend recommend = new Recommend();
        recommend.setDescription(channel.getDesc());
        // The user stays null when the channel has no user JSON.
        if (channel.getUserJson() != null)
            recommend.setUser(User.fromUserJson(channel.getUserJson()));
        // The spell is derived from the same desc that fills the description.
        recommend.setSpell(TextUtils2.toSpell(channel.getDesc()));
        return recommend;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
