/*
 * Fills a RecyclerView grid from a list of image items, showing each image, its number text, and a
 * delete button for deletable items only. The adapter keeps the list passed to its constructor and
 * reads it on every bind and count. A click on the delete button removes the item at that position
 * from this list and from MainActivity.imageList, then notifies the view.
 */
package wellatix.imagenapdf;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.colibri.apps.imgpdf.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    /**
     * Held by reference, so removals made by the delete button also show up in the caller's list.
     */
    ArrayList<ImageItem> images;


    public ImageGridAdapter(ArrayList<ImageItem> images) {
        this.images = images;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        ImageItem image = images.get(position);
        try {
            // Picasso loads the file into the view asynchronously. If building the request throws,
            // the image is set directly from a file URI instead.
            Picasso.get()
                    .load(new File(image.getPath()))
                    .into(holder.imageView);
        } catch (Exception e) {
            holder.imageView.setImageURI(Uri.fromFile(new File(image.getPath())));
        }

        holder.numberText.setText(image.getNumber());
        // GONE rather than INVISIBLE, so cells that cannot be deleted take no space for the
        // button.
        holder.deleteButton.setVisibility(image.deletable ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final TextView numberText;
        private final ImageButton deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            numberText = itemView.findViewById(R.id.number);
            deleteButton = itemView.findViewById(R.id.delete);
            // Only the delete button gets this listener, so onClick only needs to check for that
            // id.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.delete) {
                // Both lists are cut at the same index, so MainActivity.imageList must keep the
                // same order as the adapter's list.
                images.remove(getAdapterPosition());
                MainActivity.imageList.remove(getAdapterPosition());
                ImageGridAdapter.this.notifyItemRemoved(getAdapterPosition());
                // The items after the removed one are rebound so their numbers and positions
                // refresh.
                ImageGridAdapter.this.notifyItemRangeChanged(getAdapterPosition(), images.size());
            }
        }
    }
}
