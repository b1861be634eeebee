/*
 * Bottom-sheet dialog with brightness and contrast seek bars and a horizontal list of presets.
 * Every event goes to the one Properties listener given through setProperties. Seek-bar moves pass
 * on their raw progress, and a preset tap closes the sheet before passing its position on. The
 * listener field is read when each event fires, so it may be set any time before then; events that
 * arrive while it is null are dropped.
 */
package com.dalsaza.share.module.photoedit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.dalsaza.share.R;

import unnamed.PropertiesAdapter;

public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Receiver of every edit event; null until setProperties is called, which is why each callback
     * checks it.
     */
    private Properties properties;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.face_camera_photo_bottom_sheet_properties, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // force full height
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen both ways and adds the fullscreen
            // flag so the status bar is hidden.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvFilters = view.findViewById(R.id.rv_filter_view);
        SeekBar seekbarBrightness = view.findViewById(R.id.seekbar_brightness);
        SeekBar seekbarContrast = view.findViewById(R.id.seekbar_contrast);
        // One listener serves both bars; onProgressChanged tells them apart by view id.
        seekbarBrightness.setOnSeekBarChangeListener(this);
        seekbarContrast.setOnSeekBarChangeListener(this);

        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false));
        rvFilters.setHasFixedSize(true);

        PropertiesAdapter propertiesAdapter = new PropertiesAdapter(getActivity());
        propertiesAdapter.setOnPresetClickListener(new PropertiesAdapter.OnPresetClickListener() {
            @Override
            public void onPresetSelected(int presetPosition) {
                if (properties != null) {
                    // The sheet is dismissed before the callback, so the listener applies the
                    // preset while the sheet is already closing.
                    dismiss();
                    properties.onPresetSelected(presetPosition);
                }
            }
        });
        rvFilters.setAdapter(propertiesAdapter);
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        switch (id) {
            case R.id.seekbar_brightness:
                if (properties != null) {
                    properties.onBrightnessChanged(progress);
                }
                break;
            case R.id.seekbar_contrast:
                if (properties != null) {
                    properties.onContrastChanged(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Contract for receiving the sheet's edits: brightness and contrast arrive as raw seek-bar
     * progress, and presets as the tapped adapter position.
     */
    public interface Properties {
        void onBrightnessChanged(int brightness);

        void onContrastChanged(int contrast);

        void onPresetSelected(int presetPosition);
    }
}
