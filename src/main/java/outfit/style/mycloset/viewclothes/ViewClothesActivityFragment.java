/*
 * Loads one clothes item by the ID in its activity's intent and shows its images, main color,
 * brand, price, category and the outfits that contain it. onViewCreated binds the views and the
 * image adapter, then loadClothes reads the item, fills the views, calls loadOutfits and resolves
 * the category through showGroup. The image adapter's share and save actions each download the
 * image with Glide on a background thread, write it to a file and post a notification through
 * UICommon.pushNoti, then either start a share or report the saved path. Edit and outfit screens
 * are started for results with request codes 2 and 3, and when they return RESULT_OK,
 * onActivityResult reloads either the whole item or only its outfits.
 */
package outfit.style.mycloset.viewclothes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.afollestad.materialdialogs.MaterialDialog;

import db.GsonFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.OutfitAdapter;
import outfit.style.mycloset.R;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.addclothes.ClothesImageAdapter;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.addoutfit.util.BitmapUtils;
import outfit.style.mycloset.addoutfit.util.FileUtils;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.ImagesClothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.events.ReloadClosets;
import outfit.style.mycloset.utils.UICommon;
import outfit.style.mycloset.viewoutfit.ViewOutfitActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shows the details of one clothes item: its images, category, brand, price
 * and the outfits that use it.
 */
public class ViewClothesActivityFragment extends Fragment {

    /**
     * Bound in onViewCreated; loadClothes and loadOutfits write into these views, so binding must
     * happen before either runs.
     */
    TextView tvName, tvCategory, tvBranch, edtPrice;
    /**
     * Read from the activity's "ClothesID" extra; it may be null, and the query then turns it into
     * the text "null".
     */
    String clothesId;
    View vMainColor;
    private RecyclerView rcvImages, rcvOutfit;
    private ClothesImageAdapter imagesAdapter;
    /**
     * Backing list of imagesAdapter; loadClothes clears and refills this same list object, so the
     * adapter sees the new contents.
     */
    private ArrayList<ImagesClothes> images;
    View viewAllOutfit, createOutfit, layoutOutfit;
    TextView tvOutfit;
    /**
     * Null until loadClothes finds a row; deleteClothes, openEditClothes and the outfit query all
     * read it.
     */
    Clothes clothes;
    ClosetGroup closetGroup;
    /**
     * Request code passed to EasyPermissions when the share or save action lacks storage
     * permission.
     */
    private int permissionRequestCode = 5;

    public ViewClothesActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_clothes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rcvImages = view.findViewById(R.id.rcvImages);

        tvName = view.findViewById(R.id.tvName);

        rcvImages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        images = new ArrayList<>();
        imagesAdapter = new ClothesImageAdapter(images, getContext());
        imagesAdapter.setDisplayMode(1);
        imagesAdapter.setOnImageActionListener(new ClothesImageAdapter.ImageActionListener() {
            @Override
            public void onItemClicked(ImagesClothes item) {

            }

            @Override
            public void onItemDeleted(ImagesClothes item) {

            }

            @Override
            public void onItemShared(final ImagesClothes imagesClothes) {
                // Both storage permissions are required; if either is missing, the request is made
                // and this tap does nothing else, so the user must tap again after granting.
                final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                    // Indeterminate progress dialog; every path through saveImage dismisses it.
                    final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title(R.string.app_name)
                            .content(R.string.app_name)
                            .progress(true, 0)
                            .show();
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            // onPostExecute runs on the main thread, so saveImage can use the
                            // dialog, the toast and startActivity there.
                            saveImage(bitmap);
                        }

                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            // Runs off the main thread, where blocking on Glide's submit().get()
                            // is allowed; an interrupt or a failed load leaves the result null.
                            Bitmap bitmap = null;
                            try {
                                bitmap = Glide.with(getContext())
                                        .asBitmap()
                                        .load(imagesClothes.getUrl())
                                        .apply(new RequestOptions().fitCenter())
                                        .submit().get();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            return bitmap;
                        }

                        // A null bitmap makes the save throw. That is caught below, which
                        // closes the progress dialog and says the share failed.
                        protected void saveImage(Bitmap bitmap) {
                            super.onPostExecute(bitmap);

                            try {

                                // Saving to a new file from FileUtils.createOutfitImageFile gives
                                // pushNoti a real path to build its content URI from.
                                File imgFile = BitmapUtils.saveBitmap(bitmap, FileUtils.createOutfitImageFile());
                                Uri sharedUri = null;
                                try {
                                    // Without the notification step there is no Uri to share, so
                                    // its failure fails the share.
                                    sharedUri = UICommon.pushNoti(getActivity(), bitmap, imgFile.getAbsolutePath(), imgFile.getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                                dialog.dismiss();

                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("image/*");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);

                                // The extra text is the store link built from this app's package
                                // name, the same text the notification's share action carries.
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                // Started directly rather than through a chooser, so the system's
                                // default handling of ACTION_SEND applies.
                                startActivity(sharingIntent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(getActivity(), R.string.error_share, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission), permissionRequestCode, permissions);
                }
            }

            @Override
            public void onItemSaved(final ImagesClothes imagesClothes) {
                final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                            .title(R.string.app_name)
                            .content(R.string.app_name)
                            .progress(true, 0)
                            .show();
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            saveImage(bitmap);
                        }

                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            Bitmap bitmap = null;
                            try {

                                // Same download as the share path, except that Glide is given
                                // getActivity() instead of getContext().
                                bitmap = Glide.with(getActivity())
                                        .asBitmap()
                                        .load(imagesClothes.getUrl())
                                        .apply(new RequestOptions().fitCenter())
                                        .submit().get();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            return bitmap;
                        }

                        protected void saveImage(Bitmap bitmap) {
                            super.onPostExecute(bitmap);

                            try {

                                // Unlike sharing, the file comes from FileUtils.createClothesFile,
                                // and the URI that pushNoti returns is not used.
                                File imgFile = BitmapUtils.saveBitmap(bitmap, FileUtils.createClothesFile());
                                UICommon.pushNoti(getActivity(), bitmap, imgFile.getAbsolutePath(), imgFile.getName());
                                // The toast shows the saved file's path and appears before the
                                // dialog is dismissed; any failure above skips to the catch, which
                                // shows a save error instead.
                                Toast.makeText(getActivity(), getActivity().getString(R.string.image_save_success) + " " + imgFile.getPath(), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(getActivity(), R.string.error_save_image_outfit, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getActivity().getString(R.string.allow_permission), permissionRequestCode, permissions);
                }
            }
        });
        rcvImages.setAdapter(imagesAdapter);
        vMainColor = view.findViewById(R.id.viewMainColor);
        tvCategory = view.findViewById(R.id.tvCategory);
        tvOutfit = view.findViewById(R.id.tvOutfitItem);
        tvBranch = view.findViewById(R.id.tvBranch);
        edtPrice = view.findViewById(R.id.edtPrice);
        viewAllOutfit = view.findViewById(R.id.tvViewAllOutfit);
        createOutfit = view.findViewById(R.id.tvViewCreateOutfit);
        rcvOutfit = view.findViewById(R.id.rcvOutfit);
        // The outfit list stays hidden until the outfit section is tapped and outfits exist.
        rcvOutfit.setVisibility(View.GONE);
        layoutOutfit = view.findViewById(R.id.llOutfit);
        // The ID must be read before loadClothes builds its query from it; loadClothes runs last
        // because it fills the views bound above.
        clothesId = getActivity().getIntent().getStringExtra("ClothesID");
        loadClothes();
    }

    public void loadClothes() {
        // Single quotes are doubled so they stay inside the SQL string literal: an ID of ab'c
        // becomes 'ab''c'.
        String query = "SELECT * FROM Clothes WHERE ClothesID = '" + String.valueOf(clothesId).replace("'", "''") + "'";
        List<Clothes> clothesList = ClosetDatabase.getInstance().rawQuery(query);
        // A null or empty result leaves every view unchanged and clothes as it was.
        if (clothesList != null && clothesList.size() > 0) {
            clothes = clothesList.get(0);
            if (clothes.getMainColor () != null) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException for anything else; nothing here catches that exception.
                vMainColor.setBackgroundColor(Color.parseColor(clothes.getMainColor()));
            }

            images.clear();
            images.addAll(clothes.getObjImages());
            // main image first
            Collections.sort(images, new Comparator<ImagesClothes>() {
                @Override
                public int compare(ImagesClothes o1, ImagesClothes o2) {
                    // The swapped arguments make true sort before false, and Collections.sort is
                    // stable, so non-main images keep their stored order: [a, b(main), c] becomes
                    // [b, a, c].
                    return Boolean.compare(o2.isMain(), o1.isMain());
                }
            });
            imagesAdapter.notifyDataSetChanged();
            tvBranch.setText(clothes.getBrand());
            // An empty or missing name shows the no_name text instead.
            tvName.setText((clothes != null && clothes.getName() != null && clothes.getName().length() > 0) ? clothes.getName() : getText(R.string.no_name));

            loadOutfits();

            edtPrice.setText(MoneyUtils.getInstance().formatMoney(clothes.getPrice()));
            // Reset so that a reload cannot keep the category from a previous pass.
            closetGroup = null;
            // The stored value is "groupID;parentID", so a group must equal its first part.
            String groupId = clothes.getClosetGroupID().split(";")[0];
            // Every top group is scanned to the end, because break leaves only the inner loop;
            // when several groups match, the last match in allGroups order wins, and a top group's
            // subgroups are checked after the top group itself.
            for (ClosetGroupExp groupExp : CategoryClosetFragment.allGroups) {
                // An item saved without a sub-category holds its top group's ID
                if (groupId.equals(groupExp.getGroup().getClosetGroupID())) {
                    closetGroup = groupExp.getGroup();
                }
                for (ClosetGroup subGroup : groupExp.getItems()) {
                    // With no match, closetGroup stays null.
                    if (groupId.equals(subGroup.getClosetGroupID())) {
                        closetGroup = subGroup;
                        break;
                    }
                }
            }

            // Called even when no group matched, so showGroup receives null in that case.
            showGroup(closetGroup);
        }

    }

    List<Outfit> outfits;
    /**
     * Attached to layoutOutfit only when outfits exist; it checks again because a later
     * loadOutfits that finds none leaves this listener in place.
     */
    View.OnClickListener listenerOutfit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (outfits != null && outfits.size() != 0) {
                rcvOutfit.setVisibility(View.VISIBLE);

                viewAllOutfit.setVisibility(View.VISIBLE);
                // The view-all button opens ViewOutfitActivity with this item's ID under the
                // "ID_CLOTHES" extra.
                viewAllOutfit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ViewOutfitActivity.class);
                        intent.putExtra("ID_CLOTHES", clothes.getClothesID());
                        startActivity(intent);
                    }
                });
            }

        }
    };

    public void loadOutfits() {
        // Only quotes are escaped, so % and _ in the ID act as wildcards. OutfitDetail is a JSON
        // list of IDs, so the ID is matched with its double quotes: ID "5" does not find "15".
        String query = "SELECT * FROM Outfit WHERE OutfitDetail like '%\"" + String.valueOf(clothes.getClothesID()).replace("'", "''") + "\"%'";
        // The result may be null; the count and visibility logic below treat null as zero outfits.
        outfits = OutfitDatabase.getInstance().rawQuery(query);
        rcvOutfit.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each call builds a new adapter, so a reload after request code 3 replaces the list
        // rather than updating it in place.
        OutfitAdapter adapter = new OutfitAdapter(outfits, getActivity());
        adapter.setViewType(1);
        adapter.setHideInfo(true);
        adapter.setOnOutfitClickListener(new OutfitAdapter.OutfitClickListener() {
            @Override
            public void onOutfitClick(Outfit outfit) {
                Intent intent = new Intent(getContext(), AddOutfitActivity.class);
                intent.putExtra("OUTFIT_ID", outfit.getOutfitID());
                // Request code 3 makes onActivityResult reload only the outfit list.
                startActivityForResult(intent, 3);

            }
        });
        rcvOutfit.setAdapter(adapter);
        // The count is passed as a string into the outfit_with_item format, and the result is
        // rendered as HTML.
        tvOutfit.setText(Html.fromHtml(getString(R.string.outfit_with_item, (outfits == null ? 0 : outfits.size()) + "")));

        // With no outfits, only the create button is offered; otherwise it is hidden, and tapping
        // the outfit section reveals the list.
        if (outfits == null || outfits.size() == 0) {
            createOutfit.setVisibility(View.VISIBLE);
            createOutfit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getActivity(), AddOutfitActivity.class), 3);
                }
            });
        } else {
            createOutfit.setVisibility(View.GONE);
            layoutOutfit.setOnClickListener(listenerOutfit);
        }
    }

    /**
     * Stores the group and shows "Parent -> Child" when a parent title exists, or the title alone
     * when it does not.
     */
    public void showGroup(ClosetGroup closetGroup) {
        try {
            this.closetGroup = closetGroup;
            // A null closetGroup throws here and is handled by the catch below.
            tvCategory.setText(closetGroup.getParentTitle() == null ? closetGroup.getTitle() : closetGroup.getParentTitle() + " -> " + closetGroup.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            // category could not be resolved: reset the gender setting and restart from the main screen
            CacheBase.getInstance().putInt("GENDER", 0);
            Intent backMain = new Intent(getActivity(), MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings back an existing MainActivity and finishes the
            // activities above it, this one included.
            backMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backMain);

        }
    }

    /**
     * Returns true only when the database reports the row deleted; the ReloadClosets event carries
     * the item's full ClosetGroupID value so that listeners can refresh that category, and any
     * exception yields false.
     */
    public boolean deleteClothes() {
        try {
            boolean isDelete = ClosetDatabase.getInstance().delete(clothes);
            if (isDelete) {
                EventBus.getDefault().post(new ReloadClosets(clothes.getClosetGroupID()));
            }
            return isDelete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Clothes getClothes() {
        return clothes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from openEditClothes and reloads the whole item; code 3 comes from
        // the outfit screens and reloads only the outfits; other codes and cancelled results
        // change nothing.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                loadClothes();
            }
        }
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                loadOutfits();
            }
        }
    }

    public void openEditClothes() {
        Intent intent = new Intent(getContext(), AddClothesActivity.class);
        // The extra named CLOTHES_ID carries the whole item serialized to JSON, not just its ID,
        // so the edit screen starts from this copy.
        String json = GsonFactory.getInstance().toJson(clothes);
        intent.putExtra("CLOTHES_ID", json);
        startActivityForResult(intent, 2);
    }
}
