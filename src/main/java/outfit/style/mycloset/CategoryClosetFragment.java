/*
 * Builds the closet screen: it reads every stored clothes row, counts the items per category and
 * per main colour, and shows the categories in one grid and the colours in another, each opening a
 * filtered list or handing the pick to the host activity. reloadData holds the main path: query
 * the Clothes table, build the colour counts, build the fixed category tree plus cached custom
 * categories, tally items into it, filter the tree into displayGroups and replace both adapters.
 * The two checkboxes re-filter the same shared lists, so they rely on reloadData having run first.
 * The round profile picture is picked from the gallery, copied to a file on a background task, and
 * its path is remembered in AppCache.
 */
package outfit.style.mycloset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import db.GsonFactory;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.common.ClothesColor;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.events.ReloadCategoryClothes;
import outfit.style.mycloset.model.events.ReloadClosets;
import outfit.style.mycloset.utils.DeviceImageUtils;
import outfit.style.mycloset.viewlistclothes.ViewListClosetActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Call setOutfitMode, if needed, before the view is created, because onViewCreated and reloadData
 * read outfitMode to pick the colour grid, hide the header and force the "only used" filter.
 */
public class CategoryClosetFragment extends Fragment {

    private CircleImageView profileImage;
    /**
     * Request code passed to startActivityForResult for the gallery pick and matched again in
     * onActivityResult.
     */
    private int requestPickImage = 1;
    private int requestCodeSecond = 2;
    private int requestCodeThird = 3;
    private TextView totalItemsText;
    private TextView totalPriceText;

    /**
     * Argument keys for the Bundle that newInstance fills and onViewCreated reads back.
     */
    private static String ARG_GROUP = "ClosetGroup_PARAM";
    private static String ARG_COLOR = "ClosetColor_PARAM";
    private static String ARG_SHOW_ALL = "ShowAll_PARAM";
    private RecyclerView groupRecycler;
    /**
     * Optional outside listener; it is called first on each colour tap, before any activity is
     * started.
     */
    private ClosetColorAdapter.ColorSelectListener colorClickListener;

    public void setColorClickListener(ClosetColorAdapter.ColorSelectListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    /**
     * Optional outside listener; it is read at click time, so it may be set before or after the
     * view exists.
     */
    private ClosetGroupAdapter.OnClosetGroupClickListener groupClickListener;
    private ClosetGroupAdapter groupAdapter;
    private ClosetGroup selectedGroup;
    private CheckBox colorCheckBox;
    /**
     * Static and public, so it is shared by every instance of this fragment and replaced on each
     * reloadData; the "only used" checkbox filters from it.
     */
    public static List<ClosetGroupExp> allGroups;
    private ClosetColorAdapter colorAdapter;
    /**
     * Colour tiles shown by colorAdapter; buildColorList only appends to it, so callers must clear
     * or recreate it first.
     */
    private ArrayList<ClosetColorAdapter.ColorItem> colorItems;
    /**
     * False unless setOutfitMode was called; in outfit mode only colours and categories that have
     * items are shown, and the header is hidden.
     */
    private boolean outfitMode;
    private RecyclerView colorRecycler;
    private boolean showColor;
    private View colorLayout;
    private CheckBox onlyUsedCheckBox;
    /**
     * The list the category adapter is built over; the "only used" listener clears and refills it
     * in place, then notifies the adapter.
     */
    private ArrayList<ClosetGroupExp> displayGroups;
    /**
     * Every stored clothes row, loaded by reloadData and reused by the colour checkbox to rebuild
     * the tiles.
     */
    private List<Clothes> clothesList;
    private View topView;
    private boolean showAll;

    /**
     * Stores the group as JSON made by GsonFactory's Gson so it survives in the Bundle; when
     * closetGroup is null the key is left out and onViewCreated selects nothing.
     */
    public static CategoryClosetFragment newInstance(ClosetGroup closetGroup, boolean showColor, boolean showAll) {
        CategoryClosetFragment fragment = new CategoryClosetFragment();
        Bundle args = new Bundle();
        if (closetGroup != null)
            args.putString(ARG_GROUP, GsonFactory.createGson().toJson(closetGroup));
        args.putBoolean(ARG_COLOR, showColor);
        args.putBoolean(ARG_SHOW_ALL, showAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so reload events are only delivered while
        // a view exists, and a recreated view registers once again without a duplicate
        // registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Registering here means the Subscribe handlers below can fire as soon as the view exists;
        // they call reloadData, which needs the views looked up in onViewCreated.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_closet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onlyUsedCheckBox = view.findViewById(R.id.cbOnly);
        colorCheckBox = view.findViewById(R.id.cbOnlyColor);
        totalItemsText = view.findViewById(R.id.tvTotalItems);
        totalPriceText = view.findViewById(R.id.tvTotalPrice);
        topView = view.findViewById(R.id.viewTop);

        groupRecycler = view.findViewById(R.id.rcv);
        // Outfit mode uses a separate colour grid in the layout; this choice is made once, so
        // outfitMode must already be set when the view is created.
        if (outfitMode) colorRecycler = view.findViewById(R.id.rcvColorForout);
        else colorRecycler = view.findViewById(R.id.rcvColor);
        colorRecycler.setVisibility(View.VISIBLE);

        colorLayout = view.findViewById(R.id.llColor);
        colorLayout.setVisibility(View.GONE);

        // The default of true only matters when there are no arguments; with arguments, a missing
        // ARG_COLOR gives false.
        showColor = true;

        if (getArguments() != null) {
            showColor = getArguments().getBoolean(ARG_COLOR, false);
            showAll = getArguments().getBoolean(ARG_SHOW_ALL, false);
        }

        // Turning off change animations stops rows from flashing when notifyDataSetChanged redraws
        // the list.
        RecyclerView.ItemAnimator anim = groupRecycler.getItemAnimator();
        if (anim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
        }

        // The last state of the colour filter is restored from CacheBase, with true on first run.
        colorCheckBox.setChecked(CacheBase.getInstance().getBoolean("Cached_Category_Color", true));
        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tiles are rebuilt from scratch into the same list, because buildColorList
                // appends; checked means only colours with at least one item are listed.
                colorItems.clear();
                buildColorList(clothesList, colorCheckBox.isChecked());
                colorAdapter.notifyDataSetChanged();
                CacheBase.getInstance().putBoolean("Cached_Category_Color", colorCheckBox.isChecked());
            }
        });

        // Without the colour section the "only used" filter always starts off; otherwise its last
        // saved state is restored.
        if (!showColor) onlyUsedCheckBox.setChecked(false);
        else
            onlyUsedCheckBox.setChecked(CacheBase.getInstance().getBoolean("Cached_Category_Show_All", true));

        onlyUsedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved only when the colour section is shown, matching the rule
                // used when the box is restored above.
                if (showColor) {
                    CacheBase.getInstance().putBoolean("Cached_Category_Show_All", onlyUsedCheckBox.isChecked());
                }
                displayGroups.clear();
                // Each top group is kept even when none of its subgroups has items; only subgroups
                // with a quantity of zero are dropped. For example, Tops with Shirts 2 and Hoodies
                // 0 is shown with Shirts alone.
                if (onlyUsedCheckBox.isChecked()) {
                    for (ClosetGroupExp groupExp : allGroups) {
                        List<ClosetGroup> newList = new ArrayList<>();
                        for (ClosetGroup group : groupExp.getItems()) {
                            if (group.getQuanlity() > 0) {
                                newList.add(group);
                            }
                        }
                        ClosetGroupExp group = new ClosetGroupExp(groupExp.getGroup(), newList);
                        displayGroups.add(group);
                    }
                } else {
                    displayGroups.addAll(allGroups);
                }
                groupAdapter.notifyDataSetChanged();
            }
        });


        // Must run after both checkboxes are set, because it reads their state to filter the
        // grids, and before the selection below, which needs allGroups and groupAdapter.
        reloadData();

        if (getArguments() != null) {
            String closetGroupString = getArguments().getString(ARG_GROUP);
            if (closetGroupString != null && closetGroupString.length() > 0) {
                selectedGroup = GsonFactory.createGson().fromJson(closetGroupString, ClosetGroup.class);
                for (ClosetGroupExp groupExp : allGroups) {
                    // Only the top-level groups are compared, case-insensitively; a saved subgroup
                    // ID matches nothing here, and the first match wins.
                    if (groupExp.getGroup().getClosetGroupID().equalsIgnoreCase(selectedGroup.getClosetGroupID())) {
                        groupAdapter.selectGroup(groupExp);
                        break;
                    }
                }
            }
        }

        profileImage = view.findViewById(R.id.profile_image);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms = {
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };

                // With storage access already granted the gallery opens at once; otherwise
                // EasyPermissions asks with the request code 991, and the user has to tap again
                // after granting.
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, requestPickImage);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission),
                            991, perms);
                }
            }
        });

        // reloadData hides the top view in outfit mode when colours are shown, so the saved
        // profile picture is only loaded when the header is visible.
        if(topView.getVisibility() == View.VISIBLE) {
            final String defaultUrl = AppCache.getInstance().getString("UrlProfile");
            if (defaultUrl != null)
                Glide.with(getContext()).load(defaultUrl).into(profileImage);
        }
    }

    /**
     * Delivered on the main thread because reloadData replaces adapters and changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadCategoryClothes event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadClosets event) {
        reloadData();
    }

    /**
     * Rebuilds everything from the database on each call: colour tiles and totals when showColor
     * is true, then the category tree, the per-category counts, one random thumbnail per category,
     * the filtered display list and a new category adapter. Because new adapters and lists are
     * made each time, the checkbox listeners always act on the latest ones through the fields.
     */
    public void reloadData() {
        clothesList = ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes");

        if (showColor) {
            colorItems = new ArrayList<>();
            colorLayout.setVisibility(View.VISIBLE);
            // An empty closet forces onlyCounted to true, so no colour tiles are shown even when
            // the colour filter is off, since every count is zero.
            buildColorList(clothesList, clothesList.size() == 0 || colorCheckBox.isChecked());
            if (outfitMode) {
                topView.setVisibility(View.GONE);
                colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 8));
            } else {
                // Total price is the plain sum of getPrice over all clothes, formatted by
                // MoneyUtils; for example, prices 10.5 and 4.5 give 15.0 before formatting.
                double totalMoney = 0;
                for (Clothes clo : clothesList) {
                    totalMoney += clo.getPrice();
                }
                totalItemsText.setText(getString(R.string.have_item, "" + clothesList.size()));
                totalPriceText.setText(getString(R.string.have_item_total_price, MoneyUtils.getInstance().formatMoney(totalMoney)));
                colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
            }

            colorAdapter = new ClosetColorAdapter(colorItems, getContext());
            colorAdapter.setColorSelectListener(new ClosetColorAdapter.ColorSelectListener() {
                @Override
                public void onColorSelected(String color) {
                    if (colorClickListener != null) {
                        colorClickListener.onColorSelected(color);
                    }
                    // A full list screen for the colour is opened only when hosted by
                    // MainActivity; other hosts get the colour just through colorClickListener.
                    if (getActivity() instanceof MainActivity) {
                        Intent intent = new Intent(getContext(), ViewListClosetActivity.class);
                        intent.putExtra("COLOR", color);
                        intent.putExtra("TYPE_RATIO", 0);
                        intent.putExtra("SHOW_TYPE_SPINNER", 1);

                        startActivity(intent);
                    }

                }
            });
            colorRecycler.setAdapter(colorAdapter);
        }

        // A fresh tree is built on each reload, so quantities and item lists start empty and are
        // not counted twice.
        allGroups = buildCategoryGroups(getContext());

        for (Clothes clo : clothesList) {
            for (ClosetGroupExp groupExp : allGroups) {
                for (ClosetGroup group : groupExp.getItems()) {
                    // Matching is by substring, so a clothes item whose group field contains
                    // several subgroup IDs is counted once under each top group it matches. The
                    // break leaves only the subgroup loop, so within one top group only the first
                    // matching subgroup gets the item.
                    if (clo.getClosetGroupID().contains(group.getClosetGroupID())) {
                        List<Clothes> cloInGroup = group.getListClothes();
                        if (cloInGroup == null) {
                            cloInGroup = new ArrayList<Clothes>();
                            group.setListClothes(cloInGroup);
                        }
                        cloInGroup.add(clo);
                        group.setQuanlity(group.getQuanlity() + 1);
                        // The top group's quantity is the sum of its subgroups' matches; for
                        // example, two shirts and one hoodie give Tops a quantity of 3.
                        groupExp.getGroup().setQuanlity(groupExp.getGroup().getQuanlity() + 1);
                        break;
                    }
                }
            }
        }

        //get random clothes thump
        for (ClosetGroupExp groupExp : allGroups) {
            for (ClosetGroup group : groupExp.getItems()) {
                List<Clothes> cloInGroup = group.getListClothes();
                if (cloInGroup != null) {
                    // A subgroup's list is only created when an item is added, so a non-null list
                    // is never empty and nextInt gets a positive bound.
                    int idx = new Random().nextInt(cloInGroup.size());
                    group.setClothesThump(cloInGroup.get(idx));
                }
            }
        }


        // A new list each reload, so the adapter created below never shares it with the previous
        // adapter.
        displayGroups = new ArrayList<>();

        if (outfitMode) {
            colorCheckBox.setVisibility(View.GONE);
            // Outfit mode always filters to used subgroups and checks the box to match, whatever
            // the saved choice was.
            onlyUsedCheckBox.setChecked(true);
            displayGroups.clear();
            for (ClosetGroupExp groupExp : allGroups) {
                List<ClosetGroup> newList = new ArrayList<>();
                for (ClosetGroup group : groupExp.getItems()) {
                    if (group.getQuanlity() > 0) {
                        newList.add(group);
                    }
                }
                ClosetGroupExp group = new ClosetGroupExp(groupExp.getGroup(), newList);
                displayGroups.add(group);
            }
        } else {
            displayGroups.clear();
            // With no clothes at all the filter is switched off, so the full empty tree is shown
            // instead of top groups with no children.
            if (clothesList == null || clothesList.size() == 0) {
                onlyUsedCheckBox.setChecked(false);
            }
            if (onlyUsedCheckBox.isChecked()) {
                for (ClosetGroupExp groupExp : allGroups) {
                    List<ClosetGroup> newList = new ArrayList<>();
                    for (ClosetGroup group : groupExp.getItems()) {
                        if (group.getQuanlity() > 0) {
                            newList.add(group);
                        }
                    }
                    ClosetGroupExp group = new ClosetGroupExp(groupExp.getGroup(), newList);
                    displayGroups.add(group);
                }
            } else {
                displayGroups.addAll(allGroups);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        groupRecycler.setLayoutManager(layoutManager);
        // The adapter is replaced rather than updated, so any selection made through
        // groupAdapter.selectGroup must happen after this call.
        groupAdapter = new ClosetGroupAdapter(displayGroups, getContext(), showAll);
        groupRecycler.setAdapter(groupAdapter);

        groupAdapter.setGroupClickListener(new ClosetGroupAdapter.OnClosetGroupClickListener() {
            @Override
            public void onClosetGroupClicked(ClosetGroup closetGroup) {
                // The outside listener runs first; the host activity then decides what the tap
                // does.
                if (groupClickListener != null) {
                    groupClickListener.onClosetGroupClicked(closetGroup);
                }
                if (getActivity() instanceof AddClothesActivity) {
                    ((AddClothesActivity) getActivity()).onClosetGroupSelected(closetGroup);
                } else if (getActivity() instanceof MainActivity) {
                    Intent intent = new Intent(getContext(), ViewListClosetActivity.class);
                    // The title gets a count suffix only when the subgroup has items, for example
                    // "Jeans - 3 " followed by the item string.
                    if (closetGroup.getListClothes() == null)
                        intent.putExtra("Title", closetGroup.getTitle());
                    else
                        intent.putExtra("Title", closetGroup.getTitle() + " - " + closetGroup.getListClothes().size() + " " + getString(R.string.item));
                    // The type spinner is requested only for groups without a parent ID, that is,
                    // the top-level groups from buildCategoryGroups.
                    if (closetGroup.getParentID() == null || closetGroup.getParentID().length() <= 0)
                        intent.putExtra("SHOW_TYPE_SPINNER", 1);
                    intent.putExtra("GROUP_ID", closetGroup.getClosetGroupID());
                    intent.putExtra("PARENT_ID", closetGroup.getParentID());
                    // Both IDs are the accessories and shoes top groups built in
                    // buildCategoryGroups, so TYPE_RATIO is 4 for those groups and for any
                    // subgroup under them, and 0 otherwise; tapping Watch, whose parent is
                    // accessories, sends 4.
                    int typeStyle = 0;
                    if (closetGroup.getParentID() == null) {
                        if (closetGroup.getClosetGroupID().equalsIgnoreCase("070bb1d4-9e2e-4806-9bf1-e9671e89858a") ||
                                closetGroup.getClosetGroupID().equalsIgnoreCase("48b46a30-41a4-4c78-91b9-53314e609f03"))
                            typeStyle = 4;
                    } else {
                        if (closetGroup.getParentID().equalsIgnoreCase("070bb1d4-9e2e-4806-9bf1-e9671e89858a") ||
                                closetGroup.getParentID().equalsIgnoreCase("48b46a30-41a4-4c78-91b9-53314e609f03"))
                            typeStyle = 4;
                    }

                    intent.putExtra("TYPE_RATIO", typeStyle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Cancelled picks and other request codes are ignored, and the current picture stays.
        if (resultCode == Activity.RESULT_OK) {
            String pickedImagePath = "";

            if (requestCode == requestPickImage) {
                // Let's read picked image path using content resolver
                pickedImagePath = getDataColumnPath(returnedIntent);
                // The second lookup is a fallback for when the first gives null or an empty path,
                // for example when the returned intent has a type set.
                if (pickedImagePath == null || pickedImagePath.length() <= 0) {
                    pickedImagePath = getPathFromIntent(returnedIntent);

                }

                // The dialog cannot be cancelled, so it stays up until onImageSaved dismisses it.
                final MaterialDialog progressDialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.app_name)
                        .cancelable(false)
                        .content(R.string.please_wait)
                        .progress(true, 0)
                        .show();

                // A final copy lets the anonymous task read the path chosen above.
                final String imagePath = pickedImagePath;
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] voids) {
                        return loadImageFile((Void[]) voids);
                    }

                    @Override
                    protected void onPostExecute(Object file) {
                        onImageSaved((File) file);
                    }

                    protected File loadImageFile(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            // submit().get() blocks until Glide has decoded the image, which is
                            // acceptable only because this runs in doInBackground; on interruption
                            // or failure the bitmap stays null.
                            bitmap = Glide.with(CategoryClosetFragment.this).asBitmap().load(imagePath).submit().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        File outputFile = null;
                        try {
                            // A random UUID as the file name gives each pick a new file, so an
                            // earlier profile image file is never overwritten.
                            String filename = UUID.randomUUID().toString();
                            outputFile = DeviceImageUtils.getInstance().createImageFile(getContext(), filename);
                            DeviceImageUtils.getInstance().writeExternalToCache(bitmap, outputFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed write returns no file, so the error is shown and the
                            // profile picture is kept.
                            outputFile = null;
                        }
                        return outputFile;
                    }

                    protected void onImageSaved(File outputFile) {
                        // Runs on the main thread, so it can show the toast, store the path and
                        // update the view.
                        super.onPostExecute(outputFile);
                        try {
                            if (outputFile == null) {
                                Toasty.error(getContext(), getString(R.string.error_save_image_outfit), Toast.LENGTH_SHORT).show();
                            } else {
                                String outputPath = outputFile.getAbsolutePath();
                                // The saved path is what onViewCreated loads the next time the
                                // header is shown.
                                AppCache.getInstance().putString("UrlProfile", outputPath);
                                Glide.with(getContext())
                                        .load(outputPath)
                                        .into(profileImage);
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute(new Void[0]);
            }
        }
    }

    /**
     * Asks the content resolver for the file path in the MediaStore DATA column of the picked URI,
     * and only when the intent has no MIME type; otherwise it returns an empty string. Any
     * exception, such as a null cursor, is caught and also gives an empty string, while a null
     * column value is returned as null.
     */
    private String getDataColumnPath(Intent intent) {
        String path = "";
        try {
            Uri data = intent.getData();
            String imagePath = "";
            if (intent.getType() == null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(data,
                        filePathColumn, null, null, null);
                try {
                    // Only the first row is read, since a single picked URI is expected to give
                    // one row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            } else {
                imagePath = "";
            }
            path = imagePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Second path lookup: content URIs are queried for the DATA column by index, and any other
     * scheme returns the URI's own path. A null URI or a failed query is caught and the method
     * returns an empty string.
     */
    public String getPathFromIntent(Intent data) {
        String correctPath = "";
        try {
            Uri URI = data.getData();
            Log.d("", "URI = " + URI);

            if (URI != null && "content".equals(URI.getScheme())) {
                Cursor cursor = getActivity().getContentResolver().query(URI, new String[]{
                        android.provider.MediaStore.Images.ImageColumns.DATA
                }, null, null, null);
                try {
                    cursor.moveToFirst();
                    correctPath = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            } else {
                correctPath = URI.getPath();
            }

            Log.d("", "Chosen path = " + correctPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return correctPath;
    }


    /**
     * Counts clothes per palette colour by comparing each item's parsed main colour with
     * ClothesColor.colorDefault, appends one tile per palette entry to colorItems, then sorts the
     * whole list by count, highest first. Color.parseColor throws on a colour string it cannot
     * parse, and nothing here catches it.
     */
    public void buildColorList(List<Clothes> clothesItems, boolean onlyCounted) {
        int[] colorDefaults = ClothesColor.colorDefault;

        for (int i = 0; i < ClothesColor.colorDefault.length; i++) {
            ClosetColorAdapter.ColorItem item = new ClosetColorAdapter.ColorItem();
            item.setColor(colorDefaults[i]);
            for (Clothes clothes : clothesItems) {
                if (Color.parseColor(clothes.getMainColor()) == item.getColor()) {
                    item.setCount(item.getCount() + 1);
                }
            }
            // Zero-count colours are kept only outside outfit mode and when onlyCounted is false;
            // in every other case only colours with items are added.
            if (!outfitMode && !onlyCounted) {
                colorItems.add(item);
            } else {
                if (item.getCount() > 0)
                    colorItems.add(item);
            }

        }

        Collections.sort(colorItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareColorItems((ClosetColorAdapter.ColorItem) o1, (ClosetColorAdapter.ColorItem) o2);
            }

            public int compareColorItems(ClosetColorAdapter.ColorItem colorItem1, ClosetColorAdapter.ColorItem colorItem2) {
                // The arguments are swapped to sort in descending order; Collections.sort is
                // stable, so equal counts keep palette order. For example, counts 2, 0, 5 give 5,
                // 2, 0.
                return Integer.valueOf(colorItem2.getCount()).compareTo(colorItem1.getCount());
            }
        });
    }


    /**
     * Builds the category tree in a fixed order (tops, bottoms, accessories, shoes) with
     * hard-coded IDs, then attaches the custom categories from CachedApp under their parents. It
     * is static, so it only reads shared caches and the given context for titles. Each subgroup
     * gets its parent's ID and title, which the click handler and the substring counting in
     * reloadData depend on.
     */
    public static List<ClosetGroupExp> buildCategoryGroups(Context ctx) {
        List<ClosetGroupExp> groups = new ArrayList<>();
        // The stored GENDER value decides whether the gender-specific subgroups below are added;
        // they are added only when it is 0.
        int gender = CacheBase.getInstance().getInt("GENDER");

        ClosetGroup topGroup = new ClosetGroup();
        topGroup.setClosetGroupID("e13eb25d-1a53-43f3-8525-a7ececc0db24");
        topGroup.setTitle(ctx.getString(R.string.tops));

        List<ClosetGroup> topItems = new ArrayList<>();
        ClosetGroup shirt = new ClosetGroup();
        shirt.setTitle(ctx.getString(R.string.shirts));
        shirt.setClosetGroupID("e3c531a3-056e-48db-a0e3-41bbf63e83c0");
        shirt.setParentID(topGroup.getClosetGroupID());
        shirt.setParentTitle(topGroup.getTitle());
        topItems.add(shirt);

        ClosetGroup tShirts = new ClosetGroup();
        tShirts.setTitle(ctx.getString(R.string.t_shirts));
        tShirts.setClosetGroupID("0cce4e95-a8b6-4ce0-91c4-c70378873b2d");
        tShirts.setParentID(topGroup.getClosetGroupID());
        tShirts.setParentTitle(topGroup.getTitle());
        topItems.add(tShirts);

        ClosetGroup hoodie = new ClosetGroup();
        hoodie.setTitle(ctx.getString(R.string.hoodies));
        hoodie.setClosetGroupID("d8be28e4-06ba-435a-850d-fc70db27f550");
        hoodie.setParentID(topGroup.getClosetGroupID());
        hoodie.setParentTitle(topGroup.getTitle());
        topItems.add(hoodie);

        ClosetGroup jacket = new ClosetGroup();
        jacket.setTitle(ctx.getString(R.string.jacket));
        jacket.setClosetGroupID("b4a3fe5a-49f6-469e-a2a2-00e6df9aac26");
        jacket.setParentID(topGroup.getClosetGroupID());
        jacket.setParentTitle(topGroup.getTitle());
        topItems.add(jacket);

        ClosetGroup sweater = new ClosetGroup();
        sweater.setTitle(ctx.getString(R.string.sweaters));
        sweater.setClosetGroupID("bc94b2a6-db64-4182-ac2f-18ac84a22790");
        sweater.setParentID(topGroup.getClosetGroupID());
        sweater.setParentTitle(topGroup.getTitle());
        topItems.add(sweater);

        groups.add(new ClosetGroupExp(topGroup, topItems));

        ClosetGroup bottomGroup = new ClosetGroup();
        bottomGroup.setClosetGroupID("f72518f6-ab31-4234-a9e1-542f3ba74e9c");
        bottomGroup.setTitle(ctx.getString(R.string.bottom));

        List<ClosetGroup> bottomItems = new ArrayList<>();

        ClosetGroup jogger = new ClosetGroup();
        jogger.setTitle(ctx.getString(R.string.track_pants));
        jogger.setClosetGroupID("a4312fda-242c-44da-9ab2-867ad4ddfcad");
        jogger.setParentID(bottomGroup.getClosetGroupID());
        jogger.setParentTitle(bottomGroup.getTitle());
        bottomItems.add(jogger);

        ClosetGroup jean = new ClosetGroup();
        jean.setTitle(ctx.getString(R.string.jeans));
        jean.setClosetGroupID("90330b3f-b4fc-4c16-bd2a-4e9678650b75");
        jean.setParentID(bottomGroup.getClosetGroupID());
        jean.setParentTitle(bottomGroup.getTitle());
        bottomItems.add(jean);

        ClosetGroup shorts = new ClosetGroup();
        shorts.setTitle(ctx.getString(R.string.shorts));
        shorts.setClosetGroupID("3e250f4f-8ca2-4c32-88a7-163738736d61");
        shorts.setParentID(bottomGroup.getClosetGroupID());
        shorts.setParentTitle(bottomGroup.getTitle());
        bottomItems.add(shorts);

        // Dresses are added only when the stored gender value is 0.
        if (gender == 0) {
            ClosetGroup dress = new ClosetGroup();
            dress.setTitle(ctx.getString(R.string.dresses));
            dress.setClosetGroupID("2dc28c52-f86b-479b-a4dc-c4f37d110993");
            dress.setParentID(bottomGroup.getClosetGroupID());
            dress.setParentTitle(bottomGroup.getTitle());
            bottomItems.add(dress);
        }

        groups.add(new ClosetGroupExp(bottomGroup, bottomItems));

        ClosetGroup accGroup = new ClosetGroup();
        accGroup.setClosetGroupID("070bb1d4-9e2e-4806-9bf1-e9671e89858a");
        accGroup.setTitle(ctx.getString(R.string.accessories));

        List<ClosetGroup> accItems = new ArrayList<>();
        ClosetGroup watch = new ClosetGroup();
        watch.setTitle(ctx.getString(R.string.watch));
        watch.setClosetGroupID("1d88bc09-96d6-4097-9b75-18619b944945");
        watch.setParentID(accGroup.getClosetGroupID());
        watch.setParentTitle(accGroup.getTitle());
        // Every accessory subgroup, and the six shoe subgroups added for every gender, set type
        // ratio 1; the other subgroups leave it unset.
        watch.setTypeRatio(1);
        accItems.add(watch);

        ClosetGroup hat = new ClosetGroup();
        hat.setTitle(ctx.getString(R.string.hat));
        hat.setClosetGroupID("6ee91f19-4334-4dd7-a8ba-94bb4582814c");
        hat.setParentID(accGroup.getClosetGroupID());
        hat.setParentTitle(accGroup.getTitle());
        hat.setTypeRatio(1);
        accItems.add(hat);

        ClosetGroup bag = new ClosetGroup();
        bag.setTitle(ctx.getString(R.string.bag));
        bag.setClosetGroupID("4a4029d3-a691-497b-b947-3ef912d5d991");
        bag.setParentID(accGroup.getClosetGroupID());
        bag.setParentTitle(accGroup.getTitle());
        bag.setTypeRatio(1);
        accItems.add(bag);

        ClosetGroup wallet = new ClosetGroup();
        wallet.setTitle(ctx.getString(R.string.wallet));
        wallet.setClosetGroupID("51b0cef0-4968-4b80-babf-905451dad4c1");
        wallet.setParentID(accGroup.getClosetGroupID());
        wallet.setParentTitle(accGroup.getTitle());
        wallet.setTypeRatio(1);
        accItems.add(wallet);

        ClosetGroup ornament = new ClosetGroup();
        ornament.setTitle(ctx.getString(R.string.jewelry));
        ornament.setClosetGroupID("5d3a6368-e64f-4171-b500-ddf09a444f68");
        ornament.setParentID(accGroup.getClosetGroupID());
        ornament.setParentTitle(accGroup.getTitle());
        ornament.setTypeRatio(1);
        accItems.add(ornament);

        groups.add(new ClosetGroupExp(accGroup, accItems));

        ClosetGroup shoesGroup = new ClosetGroup();
        shoesGroup.setClosetGroupID("48b46a30-41a4-4c78-91b9-53314e609f03");
        shoesGroup.setTitle(ctx.getString(R.string.shoes));

        List<ClosetGroup> shoeItems = new ArrayList<>();
        ClosetGroup sneakerLow = new ClosetGroup();
        sneakerLow.setTitle(ctx.getString(R.string.low_top_shoes));
        sneakerLow.setTypeRatio(1);
        sneakerLow.setClosetGroupID("67655ba3-09e5-4577-b105-b8cad4cf05dd");
        sneakerLow.setParentID(shoesGroup.getClosetGroupID());
        sneakerLow.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(sneakerLow);

        ClosetGroup sneakerMid = new ClosetGroup();
        sneakerMid.setTitle(ctx.getString(R.string.mid_top_shoes));
        sneakerMid.setTypeRatio(1);
        sneakerMid.setClosetGroupID("33f29fe4-8a5b-4094-a90c-a376c50e095f");
        sneakerMid.setParentID(shoesGroup.getClosetGroupID());
        sneakerMid.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(sneakerMid);

        ClosetGroup sneakerHigh = new ClosetGroup();
        sneakerHigh.setTitle(ctx.getString(R.string.high_top_shoes));
        sneakerHigh.setTypeRatio(1);
        sneakerHigh.setClosetGroupID("1f62dec8-2303-46b2-822b-5ef6b2dccf76");
        sneakerHigh.setParentID(shoesGroup.getClosetGroupID());
        sneakerHigh.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(sneakerHigh);

        ClosetGroup slipOn = new ClosetGroup();
        slipOn.setTitle(ctx.getString(R.string.slip_on));
        slipOn.setTypeRatio(1);
        slipOn.setClosetGroupID("5959de72-d29c-4bf1-94bd-ea309583e037");
        slipOn.setParentID(shoesGroup.getClosetGroupID());
        slipOn.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(slipOn);

        ClosetGroup boot = new ClosetGroup();
        boot.setTitle(ctx.getString(R.string.boots));
        boot.setTypeRatio(1);
        boot.setClosetGroupID("71b5c82d-ba14-470b-88b2-accecfb5165e");
        boot.setParentID(shoesGroup.getClosetGroupID());
        boot.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(boot);

        ClosetGroup sandal = new ClosetGroup();
        sandal.setTitle(ctx.getString(R.string.sandals));
        sandal.setTypeRatio(1);
        sandal.setClosetGroupID("82015ff3-3f9d-4ad4-94fd-95f93f69020c");
        sandal.setParentID(shoesGroup.getClosetGroupID());
        sandal.setParentTitle(shoesGroup.getTitle());
        shoeItems.add(sandal);

        // Heels and flats are added only when the stored gender value is 0, and they do not set a
        // type ratio.
        if (gender == 0) {
            ClosetGroup heel = new ClosetGroup();
            heel.setTitle(ctx.getString(R.string.heels));
            heel.setClosetGroupID("5e49e7b5-4496-46a5-a55d-ce411f79154f");
            heel.setParentID(shoesGroup.getClosetGroupID());
            heel.setParentTitle(shoesGroup.getTitle());
            shoeItems.add(heel);

            ClosetGroup flat = new ClosetGroup();
            flat.setTitle(ctx.getString(R.string.flats));
            flat.setClosetGroupID("0e911d7e-854b-4197-b9ae-fa4d1761dc07");
            flat.setParentID(shoesGroup.getClosetGroupID());
            flat.setParentTitle(shoesGroup.getTitle());
            shoeItems.add(flat);
        }

        groups.add(new ClosetGroupExp(shoesGroup, shoeItems));


        //cached
        List<ClosetGroup> cachedGroups = new CachedApp().getCategoryCached();
        // Each cached category is marked as added by the user and placed at the end of the top
        // group whose ID matches its parent ID case-insensitively, taking that group's title; a
        // cached category with no matching parent is left out of the tree.
        for (ClosetGroup cached : cachedGroups) {
            cached.setAddMore(true);
            for (ClosetGroupExp groupExp : groups) {
                if (groupExp.getGroup().getClosetGroupID().equalsIgnoreCase(cached.getParentID())) {
                    cached.setParentTitle(groupExp.getGroup().getTitle());
                    groupExp.getItems().add(cached);
                    break;
                }
            }
        }

        // The caller owns the returned lists; reloadData writes quantities, item lists and
        // thumbnails into these objects.
        return groups;
    }


    /**
     * Read when a group is tapped, so setting it after the view exists still takes effect.
     */
    public void setGroupClickListener(ClosetGroupAdapter.OnClosetGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * There is no way to clear outfit mode; it must be called before onViewCreated for the colour
     * grid choice to follow it.
     */
    public void setOutfitMode() {
        this.outfitMode = true;
    }
}
