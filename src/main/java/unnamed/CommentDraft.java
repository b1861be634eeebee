/*
 * Holds a comment draft together with the status draft it belongs to, its text and an extra
 * string; create builds one in a single call.
 */
package unnamed;

import java.io.Serializable;

public class CommentDraft extends ParentWrapper implements Serializable {

    private static final long serialVersionUID = 6509806716456702406L;

    private String draftText;

    private String draftExtra;

    private StatusDraft draftSource;

    public StatusDraft getDraftSource() {
        return draftSource;
    }

    public void setDraftSource(StatusDraft draftSource) {
        this.draftSource = draftSource;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setDraftExtra(String draftExtra) {
        this.draftExtra = draftExtra;
    }

    /**
     * The third argument is stored as the extra string, and the parent is always the default
     * JsonPayload.
     */
    public static CommentDraft create(StatusDraft statusDraft, String draftText, String draftReference) {
        CommentDraft commentDraft = new CommentDraft();
        commentDraft.setDraftSource(statusDraft);
        commentDraft.setDraftText(draftText);
        commentDraft.setDraftExtra(draftReference);
        commentDraft.setParent(JsonPayload.getDefaultInstance());
        return commentDraft;
    }
}
