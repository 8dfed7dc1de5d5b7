/*
 * Composes a new outfit on a sticker canvas, or shows and edits a stored one, and writes it
 * through the outfit and read-outfit databases. onViewCreated picks the mode from the "OUTFIT_ID"
 * intent extra. Without it, a fresh Outfit with a random id is built and the canvas opens. With
 * it, the stored Outfit and its extra pictures are loaded, and the composed image is shown with
 * share and save actions. The host activity then calls addClothesWithPrice, setCategories,
 * enterEditMode and finally saveOutfit, which renders the canvas to a file and stores the outfit.
 * The fields outfit, readOutfits, clothesIds, totalPrice and stickerEditor are shared by all these
 * paths, and stickerEditor exists only once a posted setup runnable has run.
 */
package outfit.style.mycloset.addoutfit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import db.GsonFactory;
import outfit.style.mycloset.PickCategoryOutfitFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.addclothes.OutfitImageAdapter;
import outfit.style.mycloset.addoutfit.util.BitmapUtils;
import outfit.style.mycloset.addoutfit.utils.EditorUtils;
import outfit.style.mycloset.addoutfit.util.FileUtils;
import outfit.style.mycloset.addoutfit.model.Combination;
import outfit.style.mycloset.addoutfit.model.ItemSelection;
import outfit.style.mycloset.addoutfit.model.Point;
import outfit.style.mycloset.addoutfit.model.Size;
import outfit.style.mycloset.addoutfit.sticker.OutfitLayout;
import outfit.style.mycloset.addoutfit.sticker.StickerView;
import outfit.style.mycloset.addoutfit.sticker.StickerView.StickerInfo;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.utils.DeviceImageUtils;
import outfit.style.mycloset.utils.UICommon;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The screen the host activity drives: it builds the outfit in memory and persists it only through
 * saveOutfit, the rename dialog, the favorite box or a picked picture.
 */
public class AddOutfitActivityFragment extends Fragment {
    /**
     * Canvas model holding the background size and selections; it is replaced each time the canvas
     * is rebuilt.
     */
    private Combination editor;
    /**
     * Stays null until the runnable posted in onViewCreated runs; loadSavedOutfit and
     * loadClothesIntoEditor each build a new one, so stickers on the previous instance are not
     * carried over.
     */
    private OutfitLayout stickerEditor;
    private FrameLayout editorContainer;
    /**
     * The single Outfit object that rename, the favorite box and saveOutfit all mutate and save;
     * it is either fresh with a random id or the row loaded for outfitId.
     */
    private Outfit outfit;
    private EditText nameEdit;
    private TextView nameText;
    private TextView categoryText;
    private CheckBox favoriteCheck;
    private ImageView outfitImage;
    private View imageContainer;
    private View editView;
    private View nameAction;
    private RecyclerView picRecycler;
    private OutfitImageAdapter adapter;
    private View takePicButton;
    private View addClothesLayout;
    private View clothesIntroLayout;
    private View categoryArrow;
    private ImageView clothesIntroIcon;
    private TextView totalPriceText;
    /**
     * Running price sum. It starts at 0, or at the stored total in edit mode, grows as clothes are
     * added, shrinks as restored stickers are deleted, and saveOutfit recomputes it from the
     * stickers.
     */
    private double totalPrice;
    private View deleteButton;

    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    private int pickRequestCode = 14;
    /**
     * Backing list of the picture adapter. In edit mode, index 0 holds a placeholder whose image
     * is the composed outfit image and whose ids are null, and the stored pictures follow it.
     */
    private List<ReadOutfit> readOutfits;
    private String outfitId;
    /**
     * True only when the screen was opened with an outfit id; it decides whether the favorite box
     * and picked pictures are written at once or only by saveOutfit.
     */
    private boolean isEditMode;

    /**
     * Request code passed to EasyPermissions by the share and save actions.
     */
    int permissionRequestCode = 5;
    /**
     * Pre-incremented before each addSticker, so the first sticker gets 1 and the second 2; only
     * the add methods change it.
     */
    int clothesCounter = 0;
    /**
     * The thumbnail last tapped in the list; null until a tap, and the delete dialog acts on it.
     */
    private ReadOutfit selectedReadOutfit;
    /**
     * Set only by setCategories; saveOutfit refuses to store the outfit while it is null or empty.
     */
    private List<ClosetGroup> closetGroups;

    /**
     * The clothes ids in the order they were added. saveOutfit rebuilds this list from the
     * stickers on the canvas and serializes it as the outfit detail.
     */
    List<String> clothesIds;

    /**
     * Only inflates the layout; all lookups and wiring happen in onViewCreated, which runs after
     * this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_outfit, container, false);
    }

    /**
     * Finds the views, picks the new or edit mode from the intent, wires every listener and posts
     * the canvas setup, which needs the container's measured size.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list for each created view, so ids from an earlier view are dropped.
        clothesIds = new ArrayList<>();
        clothesIntroLayout= view.findViewById(R.id.llAddClothesIntro);
        addClothesLayout = view.findViewById(R.id.llAddClothes);
        // Adding clothes is delegated to the host's showAddOptions, and only when the host is an
        // AddOutfitActivity; any exception is printed and swallowed.
        addClothesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof AddOutfitActivity) {
                        ((AddOutfitActivity) activity).showAddOptions();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        categoryArrow = view.findViewById(R.id.ivArrowCategory);
        nameEdit = view.findViewById(R.id.edtName);
        categoryText = view.findViewById(R.id.tvCategory);
        favoriteCheck = view.findViewById(R.id.cbFavorite);
        takePicButton = view.findViewById(R.id.llTakePic);
        totalPriceText = view.findViewById(R.id.tvTotalPrice);
        picRecycler = view.findViewById(R.id.rcvPicOutfit);
        outfitImage = view.findViewById(R.id.ivView);
        imageContainer = view.findViewById(R.id.viewImage);
        editView = view.findViewById(R.id.viewEdit);
        nameAction = view.findViewById(R.id.ivNameAction);
        nameText = view.findViewById(R.id.tvName);
        clothesIntroIcon = view.findViewById(R.id.ivClothesIntro);
        // Both icons are tinted with the primary color at runtime.
        UICommon.changeColorIcon(clothesIntroIcon, ContextCompat.getColor(getContext(), R.color.primary));
        ImageView addClothesIcon = view.findViewById(R.id.iv1);
        UICommon.changeColorIcon(addClothesIcon, ContextCompat.getColor(getContext(), R.color.primary));

        // A null extra means a new outfit; anything else is taken as the id of a stored outfit.
        outfitId = getActivity().getIntent().getStringExtra("OUTFIT_ID");
        deleteButton = view.findViewById(R.id.ivDelete);
        // Asks for confirmation before removing the selected extra picture; the dialog cannot be
        // cancelled by tapping outside it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.confirm_delete_image_outfit)
                        .cancelable(false)
                        .positiveText(R.string.delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The placeholder and any picture without an id are skipped, so
                                // confirming on them does nothing.
                                if (selectedReadOutfit != null && selectedReadOutfit.getReadOutfitID() != null) {
                                    // The file is deleted on a background thread, while the
                                    // database row, the list and the views change in onPostExecute
                                    // on the UI thread.
                                    new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            FileUtils.deleteFile(selectedReadOutfit.getImage());
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            ReadOutfitDao.getInstance().delete(selectedReadOutfit);
                                            // The list is reloaded from the database rather than
                                            // having one element removed, and the placeholder is
                                            // put back at index 0, so its shape matches the one
                                            // built in onViewCreated.
                                            readOutfits.clear();
                                            List<ReadOutfit> readOutfitList = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit WHERE OutfitID = '" + escapeSqlValue(outfitId) + "'");
                                            readOutfits.addAll(readOutfitList);
                                            ReadOutfit readOutfit = new ReadOutfit();
                                            readOutfit.setImage(outfit.getImage());
                                            readOutfits.add(0, readOutfit);
                                            adapter.notifyDataSetChanged();
                                            // The viewer falls back to the composed outfit image,
                                            // and the delete button hides because that image is
                                            // not deletable.
                                            Glide.with(getActivity()).load(outfit.getImage()).into(outfitImage);
                                            deleteButton.setVisibility(View.GONE);
                                        }
                                    }.execute();
                                }
                            }
                        }).negativeText(R.string.cancel)
                        .negativeColorRes(R.color.md_grey_500)
                        .positiveColorRes(R.color.md_red_500)
                        .show();
            }
        });
        // New mode: nothing is read from the database, and the canvas is shown in place of the
        // image viewer.
        if (outfitId == null) {
            outfit = new Outfit();
            // A random id is assigned now so that pictures picked before the first save can
            // already carry it.
            outfit.setOutfitID(UUID.randomUUID().toString());
            readOutfits = new ArrayList<>();
            imageContainer.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            // The price label starts at a formatted 0.0.
            totalPriceText.setText(getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(0.0)));
            // Tapping the category text moves the host's pager to page 0.
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof AddOutfitActivity) {
                        ((AddOutfitActivity) getActivity()).getViewPager().setCurrentItem(0);
                    }
                }
            });
            clothesIntroLayout.setVisibility(View.VISIBLE);
            addClothesLayout.setVisibility(View.GONE);
            // Opens ViewClosetActivity through the activity with request code 1, so the result is
            // delivered to the activity, not to this fragment's onActivityResult.
            clothesIntroLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewClosetActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                }
            });
        } else {
            // Edit mode: the intro is hidden and the add-clothes button is shown.
            isEditMode = true;
            clothesIntroLayout.setVisibility(View.GONE);
            addClothesLayout.setVisibility(View.VISIBLE);
            // Assumes the id matches a stored row; an empty result makes get(0) throw here.
            List<Outfit> outfits = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit WHERE OutfitID = '" + escapeSqlValue(outfitId) + "'");
            outfit = outfits.get(0);
            // The id is escaped before it is placed in the quoted literal, as in every query here.
            readOutfits = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit WHERE OutfitID = '" + escapeSqlValue(outfitId) + "'");
            categoryArrow.setVisibility(View.GONE);
            // The placeholder carries only the composed image, so the list can show it first and
            // saveOutfit's id filter skips it.
            ReadOutfit readOutfit = new ReadOutfit();
            readOutfit.setImage(outfit.getImage());
            readOutfits.add(0, readOutfit);
            nameEdit.setText(outfit.getOutfitName());

            nameAction.setVisibility(View.VISIBLE);
            // Renaming in edit mode goes through a dialog that saves the outfit directly.
            nameAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.input_enter_name)
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                            .autoDismiss(false)
                            .input(getString(R.string.input_hint), "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if (input.toString().length() <= 0) {
                                        Toasty.warning(getContext(), getString(R.string.error_enter_name), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The name is set on the outfit before the save, so it
                                        // stays on the object even when the save returns false.
                                        outfit.setOutfitName(input.toString());
                                        if (OutfitDatabase.getInstance().save(outfit)) {
                                            nameEdit.setText(input);
                                            nameText.setText(
                                                    (outfit.getOutfitName() != null && outfit.getOutfitName().length() > 0) ?
                                                            outfit.getOutfitName() : getText(R.string.no_name));
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }).show();
                }
            });

            // The read-only name label replaces the edit field until enterEditMode switches them
            // back.
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(
                    (outfit.getOutfitName() != null && outfit.getOutfitName().length() > 0) ?
                            outfit.getOutfitName() : getText(R.string.no_name));
            // totalPrice is 0 at this point, so this sets it to the stored total, for example
            // 42.5, and deleted stickers later subtract from it.
            totalPrice += outfit.getTotalPrice();
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            List<ClosetGroup> currentClosetGroups = new ArrayList<>();
            for (ClosetGroup closetGroup : PickCategoryOutfitFragment.getClosetGroups()) {
                // A substring test on the stored category string built by saveOutfit: for a stored
                // ";B;P;A;", the groups B, P and A all match.
                if (outfit.getCategoryID().contains(closetGroup.getClosetGroupID())) {
                    currentClosetGroups.add(closetGroup);
                }
            }
            totalPriceText.setText(getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(outfit.getTotalPrice())));
            // setCategories also fills closetGroups, so saveOutfit in edit mode starts with the
            // stored categories.
            setCategories(currentClosetGroups);
            imageContainer.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            // A stored favorite of 1 shows as checked; any other value shows as unchecked.
            favoriteCheck.setChecked(outfit.getFavorite() == 1);
            Glide.with(getActivity()).load(outfit.getImage()).into(outfitImage);
            // Share and save render this image until another thumbnail is tapped.
            currentImage = readOutfit.getImage();
            // Share: renders currentImage to a new file, pushes it through UICommon.pushNoti to
            // get a content Uri, and opens the system share chooser with that Uri.
            view.findViewById(R.id.llShare).setOnClickListener(new View.OnClickListener() {
                // Content uri of the saved image that is attached to the share intent
                Uri sharedImageUri;

                @Override
                public void onClick(View v) {
                    // Both storage permissions must be held; otherwise they are requested and this
                    // tap does nothing more.
                    String[] required_permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(getContext(), required_permissions)) {
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.app_name)
                                .content(R.string.app_name)
                                .progress(true, 0)
                                .show();
                        // Glide's submit().get() blocks until the bitmap is ready, so the load
                        // runs in doInBackground, and the file work follows in onPostExecute.
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Void... voids) {
                                Bitmap bitmap = null;
                                try {
                                    // fitCenter is applied to the load; an interrupted or failed
                                    // load leaves bitmap null.
                                    bitmap = Glide.with(AddOutfitActivityFragment.this)
                                            .asBitmap()
                                            .load(currentImage)
                                            .apply(new RequestOptions().fitCenter())
                                            .submit()
                                            .get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                try {
                                    // The share copy is made with createOutfitFile, while the save
                                    // action uses createOutfitImageFile.
                                    File file = BitmapUtils.saveBitmap(bitmap, FileUtils.createOutfitFile());
                                    try {
                                        // sharedImageUri is a field of this listener. Without the
                                        // notification step there is no Uri to share, so its
                                        // failure fails the share.
                                        sharedImageUri = UICommon.pushNoti(getActivity(), bitmap, file.getAbsolutePath(), file.getName());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        throw ex;
                                    }
                                    progressDialog.dismiss();
                                    // The chooser gets an image type, the Uri as the stream and,
                                    // as text, a store link built from the package name.
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                                    intent.putExtra(Intent.EXTRA_TEXT,
                                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    progressDialog.dismiss();
                                    Toasty.error(getContext(), getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    } else {
                        EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission), permissionRequestCode, required_permissions);
                    }
                }
            });
            // Save: loads currentImage the same way and writes it with createOutfitImageFile, then
            // reports the saved path in a toast.
            view.findViewById(R.id.llSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] required_permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(getContext(), required_permissions)) {
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.app_name)
                                .content(R.string.app_name)
                                .progress(true, 0)
                                .show();
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Void... voids) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = Glide.with(AddOutfitActivityFragment.this)
                                            .asBitmap()
                                            .load(currentImage)
                                            .apply(new RequestOptions().fitCenter())
                                            .submit()
                                            .get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                try {
                                    File file = BitmapUtils.saveBitmap(bitmap, FileUtils.createOutfitImageFile());
                                    // The returned Uri is not needed here, unlike in share.
                                    UICommon.pushNoti(getActivity(), bitmap, file.getAbsolutePath(), file.getName());
                                    Toast.makeText(getActivity(),
                                            getString(R.string.image_save_success) + " " + file.getPath(), Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    progressDialog.dismiss();
                                    Toasty.error(getContext(), getString(R.string.error_save_image_outfit), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    } else {
                        EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission), permissionRequestCode, required_permissions);
                    }
                }
            });
        }
        // The adapter is given readOutfits itself, so the adds and clears elsewhere, followed by
        // notifyDataSetChanged, keep it in step.
        adapter = new OutfitImageAdapter(readOutfits, getContext());
        adapter.setOnOutfitClickListener(new OutfitImageAdapter.OutfitClickListener() {
            @Override
            public void onOutfitClicked(ReadOutfit readOutfit) {
                selectedReadOutfit = readOutfit;
                currentImage = readOutfit.getImage();
                Glide.with(getContext()).load(readOutfit.getImage()).into(outfitImage);
                // Only the placeholder has a null OutfitID, because picked pictures get one in
                // onActivityResult and stored ones have it from the database, so the delete button
                // hides for it alone.
                if (readOutfit.getOutfitID() == null) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The pictures are shown in a vertical list.
        picRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        picRecycler.setAdapter(adapter);
        // In new mode the list starts empty and hidden; in edit mode it always holds at least the
        // placeholder.
        if (readOutfits.size() > 0) {
            picRecycler.setVisibility(View.VISIBLE);
        } else {
            picRecycler.setVisibility(View.GONE);
        }
        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] required_permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getContext(), required_permissions)) {
                    // The gallery pick is started from the fragment, so the result reaches this
                    // fragment's onActivityResult with pickRequestCode.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, pickRequestCode);
                } else {
                    // The pick path uses its own request code, not permissionRequestCode.
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission), 991, required_permissions);
                }
            }
        });
        favoriteCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In new mode the box is only read by saveOutfit; in edit mode each tap is written
                // immediately.
                if (isEditMode) {
                    outfit.setFavorite(favoriteCheck.isChecked() ? 1 : 0);
                    OutfitDatabase.getInstance().save(outfit);
                }
            }
        });

        editorContainer = view.findViewById(R.id.editorContentLayout);
        editor = new Combination();
        // Posted so that it runs after the container has been laid out and getWidth and getHeight
        // are known.
        editorContainer.post(new Runnable() {
            @Override
            public void run() {
                // The canvas background takes the container's pixel size.
                editor.setBackground(new Size(editorContainer.getWidth(), editorContainer.getHeight()));

                // initialize the layout
                stickerEditor = new OutfitLayout(getContext(), editor);

                // A single selection covers the whole container from the origin (0, 0).
                ItemSelection itemSelection = new ItemSelection();
                itemSelection.setPosition(new Point(0.0, 0.0));
                itemSelection.setSize(new Size(editorContainer.getWidth(), editorContainer.getHeight()));
                editor.addSelection(itemSelection.build());
                EditorUtils.setupEditor(editorContainer, stickerEditor, itemSelection, editor.getSelections());
                // An optional "OUTFIT_DETAIL" extra carries a JSON list of Clothes to preload;
                // loadClothesIntoEditor then builds a second canvas in place of this one.
                String selectedClothesDetail = getActivity().getIntent().getStringExtra("OUTFIT_DETAIL");
                if (selectedClothesDetail != null && selectedClothesDetail.length() > 0) {
                    List<Clothes> clothesList = GsonFactory.createGson().fromJson(selectedClothesDetail, new TypeToken<List<Clothes>>() {
                    }.getType());
                    loadClothesIntoEditor(clothesList);
                }
            }
        });
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlValue(String value) {
        // For example, it's becomes it''s inside the quoted literal; a null value is passed
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads a file path from a picker result through the MediaStore DATA column, and only when the
     * result has no MIME type; otherwise, or on any exception such as a null cursor, it returns
     * the empty string.
     */
    private String queryDataPath(Intent data) {
        String path = "";
        try {
            Uri contentUri = data.getData();
            if (data.getType() == null) {
                String[] projection = {FileColumns.DATA};
                Cursor cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
                try {
                    // Only the first row is read.
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }
            } else {
                path = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return path;
    }

    /**
     * The path of the image currently shown in the viewer; the share and save tasks load it.
     */
    String currentImage;

    /**
     * Fallback used by onActivityResult: a content Uri is queried for its DATA column, and any
     * other scheme yields the Uri's path. A null Uri throws inside the try, so the result stays
     * the empty string.
     */
    public String resolveChosenPath(Intent data) {
        String chosenPath = "";
        try {
            Uri uri = data.getData();

            Log.d("", "URI = " + uri);
            if (uri != null && "content".equals(uri.getScheme())) {
                Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{FileColumns.DATA}, null, null, null);
                try {
                    cursor.moveToFirst();
                    // Column 0 is DATA, the only column requested.
                    chosenPath = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            } else {
                chosenPath = uri.getPath();
            }
            Log.d("", "Chosen path = " + chosenPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return chosenPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // The typeless query is tried first, and resolveChosenPath is used only when it
                // gives null or an empty string.
                String imagePath = queryDataPath(data);
                if (imagePath == null || imagePath.length() <= 0) {
                    imagePath = resolveChosenPath(data);
                }

                if (readOutfits == null)
                    readOutfits = new ArrayList<>();
                // Created here so that onPostExecute can fill the same instance once the copy
                // exists.
                final ReadOutfit readOutfit = new ReadOutfit();
                final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.app_name)
                        .cancelable(false)
                        .content(R.string.please_wait)
                        .progress(true, 0)
                        .show();
                // A final copy is needed for use inside the anonymous task.
                final String finalImagePath = imagePath;
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected File doInBackground(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            // Unlike share and save, no fitCenter is applied, so the picture is
                            // loaded without it.
                            bitmap = Glide.with(AddOutfitActivityFragment.this)
                                    .asBitmap()
                                    .load(finalImagePath)
                                    .submit()
                                    .get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        File imageFile = null;
                        try {
                            // A random file name means no two copies overwrite each other.
                            String fileName = UUID.randomUUID().toString();
                            imageFile = DeviceImageUtils.getInstance().createImageFile(getContext(), fileName);
                            DeviceImageUtils.getInstance().writeExternalToCache(bitmap, imageFile);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A file that was created but not fully written is removed, so a null
                            // result leaves no partial copy.
                            if (imageFile != null) imageFile.delete();
                            imageFile = null;
                        }
                        return imageFile;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        super.onPostExecute(file);
                        try {
                            // A null file means loading the picture, or creating or writing the
                            // copy, failed. The progress dialog is dismissed in both branches.
                            if (file == null) {
                                Toasty.error(getContext(), getString(R.string.error_save_image_outfit), Toast.LENGTH_SHORT).show();
                            } else {
                                readOutfit.setImage(file.getAbsolutePath());
                                // A new ReadOutfitID marks it as a real picture, so saveOutfit's
                                // filter keeps it and the delete dialog accepts it.
                                readOutfit.setReadOutfitID(UUID.randomUUID().toString());
                                readOutfit.setOutfitID(outfit.getOutfitID());
                                // Edit mode stores it now; in new mode it waits for saveOutfit,
                                // which saves every listed picture that has an id.
                                if (isEditMode) {
                                    ReadOutfitDao.getInstance().save(readOutfit);
                                }
                                // Appended after the placeholder and after any pictures already
                                // listed.
                                readOutfits.add(readOutfit);
                                adapter.notifyDataSetChanged();
                                picRecycler.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Adds one clothes sticker and its price without refreshing the price label;
     * loadClothesIntoEditor updates the label once after its loop. It must run after stickerEditor
     * has been built, and a null clothes is ignored.
     */
    public void addClothesToEditor(Clothes clothes) {
        if (clothes != null) {
            clothesIds.add(clothes.getClothesID());
            totalPrice += clothes.getPrice();
            stickerEditor.setFirstAddToShow(true);
            // The sticker id comes from the pre-incremented counter, the image is a file URI built
            // from the stored path, and the clothes id is the label that saveOutfit reads back.
            StickerView stickerView = stickerEditor.addSticker(++clothesCounter, "file:///" + clothes.getFileImage(), clothes.getClothesID(), clothes);
            clothesIntroLayout.setVisibility(View.GONE);
            addClothesLayout.setVisibility(View.VISIBLE);
            stickerView.loadImage();
        }
    }

    /**
     * Same as addClothesToEditor, but the label is refreshed at once: a total of 20.0 plus an item
     * priced 15.5 shows 35.5.
     */
    public void addClothesWithPrice(Clothes clothes) {
        if (clothes != null) {
            clothesIds.add(clothes.getClothesID());
            totalPrice += clothes.getPrice();
            totalPriceText.setText(getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(totalPrice)));
            stickerEditor.setFirstAddToShow(true);
            StickerView stickerView = stickerEditor.addSticker(++clothesCounter, "file:///" + clothes.getFileImage(), clothes.getClothesID(), clothes);
            clothesIntroLayout.setVisibility(View.GONE);
            addClothesLayout.setVisibility(View.VISIBLE);
            stickerView.loadImage();
        }
    }

    /**
     * Renders the canvas to a new image file, stores the extra pictures, then fills and saves the
     * outfit, returning true only when that final save succeeds. With no stickers, no categories
     * or an IOException it returns false.
     */
    public boolean saveOutfit() {
        // The selection is cleared first, so the bitmap is rendered with no sticker selected.
        deselectSticker();
        String fileName = UUID.randomUUID().toString();
        boolean success = false;
        if (stickerEditor.getStickerList() == null || stickerEditor.getStickerList().size() == 0) {
            Toasty.error(getContext(), getString(R.string.error_new_out_not_have_clothes), Toast.LENGTH_SHORT, true).show();
        } else {
            // The composed image is rendered and written before any category check.
            Bitmap bitmap = stickerEditor.getEditedBitmap();
            try {
                File imageFile = DeviceImageUtils.getInstance().createImageFile(getContext(), fileName);
                DeviceImageUtils.getInstance().writeExternalToCache(bitmap, imageFile);
                // Only entries with an id are stored, which skips the placeholder; each one is
                // tied to this outfit's id.
                List<ReadOutfit> saveReadOutfits = new ArrayList<>();
                for (ReadOutfit readOutfit : readOutfits) {
                    if (readOutfit.getReadOutfitID() != null) {
                        readOutfit.setOutfitID(outfit.getOutfitID());
                        saveReadOutfits.add(readOutfit);
                    }
                }
                // These pictures and the image file are written even when the category check below
                // stops the save.
                ReadOutfitDao.getInstance().saveAll(saveReadOutfits);
                outfit.setOutfitName(nameEdit.getText().toString());
                outfit.setImage(imageFile.getAbsolutePath());
                // Without categories, the host's pager is sent to page 0 and the method returns
                // false; the cast failing on another host is caught.
                if (closetGroups == null || closetGroups.size() == 0) {
                    try {
                        AddOutfitActivity activity = (AddOutfitActivity) getActivity();
                        Toasty.error(getContext(), getString(R.string.error_new_outfit_not_category), Toast.LENGTH_SHORT, true).show();
                        activity.getViewPager().setCurrentItem(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Each group is prepended as "parent;id;", or ";id;" when it has no parent.
                    // For A with parent P, then B with none, the result is ";B;P;A;", which the
                    // edit-mode contains test reads back.
                    String categoryList = "";
                    for (ClosetGroup closetGroup : closetGroups) {
                        if (closetGroup.getParentID() != null) {
                            categoryList = closetGroup.getParentID() + ";" + closetGroup.getClosetGroupID() + ";" + categoryList;
                        } else {
                            categoryList = ";" + closetGroup.getClosetGroupID() + ";" + categoryList;
                        }
                    }
                    // The running total and the ids are dropped here and rebuilt from the stickers
                    // now on the canvas. The stored price and ids always follow their infos,
                    // whatever additions and deletions came before.
                    totalPrice = 0;
                    clothesIds = new ArrayList<>();
                    List<StickerInfo> stickerInfos = new ArrayList<>();
                    for (StickerView stickerView : stickerEditor.getStickerList()) {
                        StickerInfo info = stickerView.getClothesOfOutfitInfo();
                        stickerInfos.add(info);
                        totalPrice += info.getPrice();
                        clothesIds.add(info.getLabel());
                    }

                    // The sticker infos are stored as JSON, and loadSavedOutfit rebuilds the
                    // canvas from them.
                    outfit.setClothesDetail(GsonFactory.createGson().toJson(stickerInfos));
                    outfit.setCategoryID(categoryList);
                    // The clothes ids are stored in the stickers' order, and duplicates are kept.
                    outfit.setOutfitDetail(GsonFactory.createGson().toJson(clothesIds));
                    outfit.setTotalPrice(totalPrice);
                    // The created date is overwritten on every save, including saves in edit mode.
                    outfit.setCreatedDate(new Date());
                    if (favoriteCheck.isChecked()) {
                        outfit.setFavorite(1);
                    } else {
                        outfit.setFavorite(0);
                    }
                    success = OutfitDatabase.getInstance().save(outfit);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Keeps the groups for saveOutfit and lists their titles one per line, for example "+ Tops\n+
     * Shoes". The trailing newline is trimmed, and an empty list leaves the text empty.
     */
    public void setCategories(List<ClosetGroup> categories) {
        this.closetGroups = categories;
        String categoriesText = "";
        for (ClosetGroup closetGroup : categories) {
            categoriesText += "+ " + closetGroup.getTitle() + "\n";
        }
        if (categoriesText.endsWith("\n")) {
            categoriesText = categoriesText.substring(0, categoriesText.length() - 1);
        }
        categoryText.setText(categoriesText);
    }

    /**
     * Asks the layout to select at a point far above and to the left of the origin; any exception
     * is printed so saving can go on.
     */
    private void deselectSticker() {
        try {
            stickerEditor.selectStickerAt(-1000, -1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the menu so items 0 and 1 show and items 2 and 3 hide, which needs at least four
     * menu items, then reopens the canvas with the stored stickers.
     */
    public void enterEditMode() {
        if (getActivity() instanceof AddOutfitActivity) {
            AddOutfitActivity addOutfitActivity = ((AddOutfitActivity) getActivity());
            addOutfitActivity.getMenu().getItem(1).setVisible(true);
            addOutfitActivity.getMenu().getItem(2).setVisible(false);
            addOutfitActivity.getMenu().getItem(0).setVisible(true);
            addOutfitActivity.getMenu().getItem(3).setVisible(false);
        }
        loadSavedOutfit();
    }

    /**
     * Turns the read-only view into the editing form and rebuilds the canvas from the outfit's
     * stored clothes detail.
     */
    public void loadSavedOutfit() {
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof AddOutfitActivity) {
                    ((AddOutfitActivity) getActivity()).getViewPager().setCurrentItem(0);
                }
            }
        });
        categoryArrow.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setText(outfit.getOutfitName());
        nameText.setVisibility(View.GONE);
        nameAction.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        // A new model drops the old canvas state; the posted runnable builds a matching
        // OutfitLayout.
        editor = new Combination();
        editorContainer.post(new Runnable() {
            @Override
            public void run() {
                editor.setBackground(new Size(editorContainer.getWidth(), editorContainer.getHeight()));

                // initialize the layout
                stickerEditor = new OutfitLayout(getContext(), editor);

                ItemSelection itemSelection = new ItemSelection();
                itemSelection.setPosition(new Point(0.0, 0.0));
                itemSelection.setSize(new Size(editorContainer.getWidth(), editorContainer.getHeight()));
                editor.addSelection(itemSelection.build());
                EditorUtils.setupEditor(editorContainer, stickerEditor, itemSelection, editor.getSelections());
                // A second post waits until the new layout itself has been laid out before
                // stickers are added to it.
                stickerEditor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Parses the JSON written by saveOutfit; a null or empty detail would
                        // leave this list null and the loop would throw.
                        List<StickerInfo> stickerInfoList = GsonFactory.createGson().fromJson(outfit.getClothesDetail(), new TypeToken<List<StickerInfo>>() {
                        }.getType());
                        // The ids are rebuilt in the stored sticker order, duplicates included.
                        clothesIds = new ArrayList<>();
                        for (StickerInfo info : stickerInfoList) {
                            StickerView stickerView = stickerEditor.addStickerFromInfo(info);
                            stickerView.loadImage();
                            clothesIds.add(info.getLabel());
                            // Only these restored stickers get this listener: deleting one priced
                            // 12.0 from a total of 42.5 shows 30.5.
                            stickerView.setStickerListener(new StickerView.StickerListener() {
                                @Override
                                public void onStickerDeleted(StickerView stickerView) {
                                    totalPrice -= stickerView.getClothesOfOutfitInfo().getPrice();
                                    totalPriceText.setText(getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(totalPrice)));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches to the editing form, builds a new canvas and adds every given clothes item once
     * both posted runnables have run.
     */
    public void loadClothesIntoEditor(final List<Clothes> clothesList) {
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof AddOutfitActivity) {
                    ((AddOutfitActivity) getActivity()).getViewPager().setCurrentItem(0);
                }
            }
        });
        // The category text shows an unknown-category string until setCategories replaces it.
        categoryText.setText(R.string.unknow);
        categoryArrow.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setText(outfit.getOutfitName());
        nameText.setVisibility(View.GONE);
        nameAction.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        editor = new Combination();
        editorContainer.post(new Runnable() {
            @Override
            public void run() {
                editor.setBackground(new Size(editorContainer.getWidth(), editorContainer.getHeight()));

                // initialize the layout
                stickerEditor = new OutfitLayout(getContext(), editor);

                ItemSelection itemSelection = new ItemSelection();
                itemSelection.setPosition(new Point(0.0, 0.0));
                itemSelection.setSize(new Size(editorContainer.getWidth(), editorContainer.getHeight()));
                editor.addSelection(itemSelection.build());
                EditorUtils.setupEditor(editorContainer, stickerEditor, itemSelection, editor.getSelections());
                stickerEditor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ids start empty, but totalPrice is not reset here, so the item
                        // prices add to whatever total is already held.
                        clothesIds = new ArrayList<>();
                        for (Clothes clothes : clothesList) {
                            addClothesToEditor(clothes);
                        }
                        // A single label update after the loop covers all the prices that were
                        // added.
                        totalPriceText.setText(getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(totalPrice)));
                    }
                });
            }
        });
    }

    /**
     * Returns the live outfit object that this fragment keeps mutating.
     */
    public Outfit getOutfit() {
        return outfit;
    }

    /**
     * Returns the live list the adapter shows, placeholder included in edit mode.
     */
    public List<ReadOutfit> getReadOutfits() {
        return readOutfits;
    }
}
