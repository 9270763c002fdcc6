package adapters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.fenrira.core.models.AbstractImage;

/**
 * The grid of the Facebook photo import, where the user picks the photos to import: each tile
 * has a check box in its corner, and tapping the tile selects or unselects its image (the image's
 * own selected flag, which it parcels). getSelectedItems gives the chosen ones in grid order.
 */
public class PhotoPickerAdapter<T extends AbstractImage> extends PhotosAdapter<T> {

    public PhotoPickerAdapter(ArrayList<T> images) {
        super(images);
    }

    public ArrayList<T> getSelectedItems() {
        ArrayList<T> selected = new ArrayList<>();
        for (T image : getImages()) {
            if (image.getSelected()) {
                selected.add(image);
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = super.onCreateViewHolder(parent, viewType);
        CheckBox check = new CheckBox(parent.getContext());
        // The tile takes the tap, so the box only shows the state.
        check.setClickable(false);
        holder.tile.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        holder.tile.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                T image = getImages().get(position);
                image.setSelected(!image.getSelected());
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((CheckBox) holder.tile.getChildAt(1)).setChecked(getImages().get(position).getSelected());
    }
}
