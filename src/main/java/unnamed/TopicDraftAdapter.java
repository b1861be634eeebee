/*
 * Adapter for StatusDraft rows that reuses the status item holder. Both factory overrides, d and
 * e, return the result of createViewHolder, which inflates one layout and shows the edit button.
 * Binding logs the draft and runs actionHolder.a for the draft's status. It then replaces the text
 * of actionHolder.f with a label built from that text plus a relative time, and shows subBody.i
 * only when statusDraft.x() is non-null.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

/**
 * 话题草稿适配器
 */
public class TopicDraftAdapter extends BaseRecyclerAdapter<StatusDraft> {

    @Override
    public BaseHolder d(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.v e(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public TopicDraftAdapter(Context context, List<StatusDraft> data) {
        super(context, data);
    }

    public TopicDraftViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new TopicDraftViewHolder(LayoutInflater.from(o()).inflate(2130968771, parent, false));
    }

    public static class TopicDraftViewHolder extends StatusListAdapter.ItemViewHolder<StatusDraft> {

        Button editButton;

        public TopicDraftViewHolder(View itemView) {
            super(itemView);
            editButton = (Button) c(R.id.editButton);
            editButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void a(Context context, StatusDraft statusDraft, int position) {
            AppLog.logDebug("topicDraft id : %s", statusDraft.a());
            a(editButton);
            Status status = statusDraft.w();
            if (status != null) {
                actionHolder.a(context, status);
                StringBuilder action = new StringBuilder();
                // The text is read after actionHolder.a has run, and the finished label is written
                // back into actionHolder.f at the end, so the order of these calls matters.
                String timeLine = actionHolder.f.getText().toString();
                if (!DataUtils.isEmpty(timeLine)) {
                    action.append(ResourceUtil.getFormattedString(2131361917, timeLine));
                }

                if (statusDraft.hasSessionId()) {
                    timeLine = actionHolder.f.getText().toString();
                    // Two spaces separate the two parts only when the first part was added.
                    if (action.length() != 0) {
                        action.append("  ");
                    }
                    timeLine = DateTimeUtils.formatRelativeLong(statusDraft.n(), false);
                    // When formatRelativeLong returns DateTimeUtils.emptyText, a fixed string
                    // resource is appended instead of the formatted one.
                    if (DateTimeUtils.emptyText.equals(timeLine)) {
                        action.append(ResourceUtil.getString(2131362064));
                    } else {
                        action.append(ResourceUtil.getFormattedString(2131361964, timeLine));
                    }
                }
                actionHolder.f.setText(action.toString());
                mainBody.a(context, status, false);
            }

            // Visibility is set on both branches, so a recycled holder never keeps the previous
            // row's state.
            if (statusDraft.x() == null) {
                subBody.i.setVisibility(View.GONE);
            } else {
                subBody.i.setVisibility(View.VISIBLE);
                subBody.a(context, statusDraft.x(), true);
            }

        }
    }
}
