/*
 * Lists the preset names read once from a string-array resource, one TextView row each, and tells
 * an optional listener the row index when a name is tapped.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The photo editor's presets, by name; a tap reports the preset's position.
 */
public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.PresetHolder> {
    private final String[] presets;
    private OnPresetClickListener listener;

    public PropertiesAdapter(Context context) {
        presets = context.getResources().getStringArray(R.array.photo_edit_presets);
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must be a TextView, since PresetHolder casts the item view to
        // one.
        return new PresetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_edit_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(final PresetHolder holder, int position) {
        holder.name.setText(presets[position]);
        // The listener and position are read at tap time, so a listener set after binding still
        // gets taps; getAdapterPosition gives the row's current index, or -1 (NO_POSITION) if the
        // row has left the adapter.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPresetSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.length;
    }

    static class PresetHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PresetHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
        }
    }

    public interface OnPresetClickListener {
        void onPresetSelected(int position);
    }
}
