/*
 * Binds a list of ImagesClothes to horizontal thumbnails with delete, main, save and share
 * controls, and reports actions through ImageActionListener. The list is the caller's own
 * instance: the caller removes items and calls notifyDataSetChanged, while the main toggle here
 * changes item flags directly. An item holding only a bitmap is written to a file on its first
 * bind and loaded from that path afterwards; an item with a stored URL is loaded from that path.
 */
package outfit.style.mycloset.addclothes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import outfit.style.mycloset.R;
import outfit.style.mycloset.model.ImagesClothes;
import outfit.style.mycloset.utils.DeviceImageUtils;
import outfit.style.mycloset.utils.UICommon;

public class ClothesImageAdapter extends RecyclerView.Adapter<ClothesImageAdapter.ImageViewHolder> {
    private List<ImagesClothes> images;
    private Context context;
    /**
     * A value of 1 hides delete, leaving save and share visible. Any other value, including the
     * default 0, hides save and share and enables delete.
     */
    private int displayMode;
    private ImageActionListener listener;

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setOnImageActionListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public ClothesImageAdapter(List<ImagesClothes> items, Context context) {
        this.images = items;
        this.context = context;
    }

    public interface ImageActionListener {
        void onItemClicked(ImagesClothes item);

        void onItemDeleted(ImagesClothes item);

        void onItemSaved(ImagesClothes item);

        void onItemShared(ImagesClothes item);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_image_closthes_horizontal, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
        final ImagesClothes clothes = images.get(position);
        // The bitmap is written only once: the resulting Uri is stored on the item, so later binds
        // skip the write. If writing fails, the bitmap is shown through Glide from PNG bytes
        // instead.
        if (clothes.getBitmap() != null) {
            if (clothes.getUri() == null) {
                // tao file png luu vao may
                Uri newUri = saveBitmapToUri(context, clothes.getBitmap());
                if (newUri != null) {
                    clothes.setUri(newUri);
                } else {
                    Glide.with(context).asBitmap().load(toPngBytes(clothes.getBitmap())).into(viewHolder.imageView);
                }
            }
            if (clothes.getUri() != null)
                Picasso.get().load("file://" + clothes.getUri()).into(viewHolder.imageView);
        } else {
            Picasso.get().load("file://" + clothes.getUrl()).into(viewHolder.imageView);
        }
        if (displayMode == 1) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.saveButton.setVisibility(View.GONE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation in a dialog. Only the positive button reports
                    // onItemDeleted, and the caller is the one that removes the item.
                    new MaterialDialog.Builder(context).content(R.string.confirm_delete_image_clothes)
                            .positiveText(R.string.delete).positiveColorRes(R.color.md_red_600).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (listener != null)
                                listener.onItemDeleted(clothes);
                        }
                    }).negativeText(R.string.cancel).show();
                }
            });
        }
        if (clothes.isMain())
            UICommon.changeColorIcon(viewHolder.mainButton, ContextCompat.getColor(context, R.color.md_yellow_600));
        else
            UICommon.changeColorIcon(viewHolder.mainButton, ContextCompat.getColor(context, R.color.md_grey_400));

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemSaved(clothes);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemShared(clothes);
            }
        });
        viewHolder.mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag and then flips this item's flag. Since it was just cleared,
                // the tap always sets it to true, leaving exactly one main item.
                if (images != null) {
                    for (ImagesClothes item : images) {
                        item.setMain(false);
                    }
                }
                clothes.setMain(!clothes.isMain());
                notifyDataSetChanged();
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClicked(images.get(position));
            }
        });
    }

    /**
     * Writes the bitmap to a new image file through DeviceImageUtils and returns a Uri parsed from
     * its absolute path. An IOException returns null, which makes onBindViewHolder fall back to
     * Glide.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Uri result = null;
        try {
            File file = DeviceImageUtils.getInstance().createImageFile(inContext);
            DeviceImageUtils.getInstance().writeExternalToCache(inImage, file);
            result = Uri.parse(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value has no effect.
     */
    private byte[] toPngBytes(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        return stream.toByteArray();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final View deleteButton;
        private final ImageView mainButton;
        private final View saveButton;
        private final View shareButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivClothes);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            mainButton = itemView.findViewById(R.id.ivMain);
            saveButton = itemView.findViewById(R.id.llSave);
            shareButton = itemView.findViewById(R.id.llShare);
        }
    }
}
