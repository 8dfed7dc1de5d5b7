/*
 * Runs the screen that creates or edits one clothes item. It gathers cropped photos, a brand, a
 * name, a price, a favourite flag, a main colour and a closet group, then writes one Clothes
 * record through ClosetDatabase. onViewCreated wires every input first. If the host intent carries
 * "CLOTHES_ID" JSON, it then fills the form through setClothes; otherwise it makes a fresh Clothes
 * with a random UUID. A photo goes from the camera or gallery to CropImageActivity, and
 * onActivityResult adds the cropped bitmap to imageItems. ClothesImageAdapter holds that same
 * list, so deletions and main-image flags set there are what saveClothes reads.
 */
package outfit.style.mycloset.addclothes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import db.GsonFactory;

import es.dmoral.toasty.Toasty;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.ClosetColorAdapter;
import outfit.style.mycloset.ClosetColorAdapter.ColorItem;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.ClothesColor;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.crop.CropImageActivity;
import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.ClosetGroupExp;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.ImagesClothes;
import outfit.style.mycloset.model.events.ReloadClosets;
import outfit.style.mycloset.utils.DeviceImageUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class AddClothesActivityFragment extends Fragment {
    //region Variables
    private static String ARG_CLOSET_GROUP = "ClosetGroup_PARAM";
    /**
     * Group the item is saved into. It stays null until set from the arguments, setClosetGroup or
     * setClothes, and saveClothes stops with an error while it is null.
     */
    private ClosetGroup closetGroup;
    private ImageView previewImage;
    /**
     * Source of the image being cropped. After the crop, its toString is used as a file path, and
     * that file is deleted if it exists.
     */
    private Uri photoUri;
    private TextView closetsText;
    private AutoCompleteTextView brandInput;
    private EditText nameInput;
    private CheckBox favoriteCheck;
    /**
     * Brand suggestions, taken from the cache or from the defaults array. The same list backs the
     * ArrayAdapter and is appended to by addBrand.
     */
    private List<String> brandNames;
    /**
     * Colour saved as the item's main colour in "#RRGGBB" form. It is set by the palette, by a
     * crop's snapped average colour, or by the edited item.
     */
    private String mainColorHex;
    private View mainColorView;
    private RecyclerView colorList;
    private View colorPanel;
    private ClosetColorAdapter colorAdapter;
    private View cameraButton;
    private View galleryButton;
    /**
     * Record being built: a new one with a random UUID, or the decoded item being edited.
     * saveClothes overwrites its fields before saving.
     */
    Clothes clothes;
    /**
     * Group value stored on the edited item before this screen changed it. It is null for a new
     * item, and that null selects which ReloadClosets payload saveClothes posts.
     */
    private String closetGroupId;
    private TextView priceText;
    /**
     * Price entered in the dialog. Input that cannot be parsed sets it to 0.
     */
    private double price;
    private RecyclerView imagesList;
    /**
     * Images shown by imageAdapter. The adapter holds this same list instance, so each change here
     * must be followed by notifyDataSetChanged.
     */
    private List<ImagesClothes> imageItems;
    private ClothesImageAdapter imageAdapter;
    /**
     * Images removed through the adapter's delete action, created on first use. saveClothes goes
     * through them to remove their files.
     */
    private List<ImagesClothes> deletedImages;
    //endregion


    //region Init data
    public static AddClothesActivityFragment newInstance(ClosetGroup closetGroup) {
        // Only a non-null group is put in the Bundle, but the Bundle is always set, so
        // getArguments() in onViewCreated is non-null even without a group.
        AddClothesActivityFragment fragment = new AddClothesActivityFragment();
        Bundle args = new Bundle();
        if (closetGroup != null)
            args.putString(ARG_CLOSET_GROUP, GsonFactory.createGson().toJson(closetGroup));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_clothes, container, false);
    }

    /**
     * Views, adapters and listeners are set up before the arguments and intent are read, because
     * setClothes writes into these views and into imageItems and imageAdapter, which must already
     * exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        brandInput = view.findViewById(R.id.edtBranch);
        nameInput = view.findViewById(R.id.edtName);
        favoriteCheck = view.findViewById(R.id.cbFavorite);
        imagesList = view.findViewById(R.id.rcvImages);
        imagesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageItems = new ArrayList<>();
        imageAdapter = new ClothesImageAdapter(imageItems, getContext());
        imageAdapter.setOnImageActionListener(new ClothesImageAdapter.ImageActionListener() {
            @Override
            public void onItemClicked(ImagesClothes item) {

            }

            @Override
            public void onItemDeleted(ImagesClothes item) {
                imageItems.remove(item);

                // If the deleted image's path is the stored main image, the main image is cleared
                // so no stale path remains; saveClothes then picks the main image again from the
                // remaining items.
                if (item.getUrl() != null && item.getUrl().length() > 0 && clothes.getFileImage() != null && clothes.getFileImage().equalsIgnoreCase(item.getUrl())){
                    clothes.setFileImage(null);
                }
                if (deletedImages == null)
                    deletedImages = new ArrayList<>();
                // Items that only hold a bitmap have no URL, so saveClothes skips them when
                // removing files.
                deletedImages.add(item);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemSaved(ImagesClothes item) {

            }

            @Override
            public void onItemShared(ImagesClothes item) {

            }
        });
        imagesList.setAdapter(imageAdapter);
        // Same cache key that addBrand writes. A missing value means the defaults from
        // R.array.branch_default are used.
        String cachedBrands = AppCache.getInstance().getString("LIST_CACHED_BRANCH");
        brandNames = new ArrayList<>();
        view.findViewById(R.id.ivShowAlLBranch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandInput.showDropDown();
            }
        });
        // The defaults apply only while nothing is cached. Once addBrand has written the list, the
        // cached list fully replaces the defaults.
        if (cachedBrands == null) {
            String[] defaults = getResources().getStringArray(R.array.branch_default);

            Collections.addAll(brandNames, defaults);
        } else {
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();
            // brandNames becomes the decoded list, so both the adapter below and addBrand work on
            // that instance.
            brandNames = GsonFactory.createGson().fromJson(cachedBrands, type);
        }
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, brandNames);
        brandInput.setAdapter(adapter);
        // Suggestions appear after one typed character; the arrow button above shows the full
        // list.
        brandInput.setThreshold(1);
        priceText = view.findViewById(R.id.edtPrice);
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a numeric input prefilled with the current price. For example, with price
                // 0.0 the field shows "0.0". Entering "12.5" sets price to 12.5 and shows it
                // formatted by MoneyUtils, while empty or unparsable input sets 0.
                final MaterialDialog mDialog = new MaterialDialog.Builder(getContext())
                        .content(R.string.to_price).inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input(getString(R.string.input_hint), price + "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                try {
                                    price = Double.parseDouble(input.toString());
                                } catch (Exception e) {
                                    price = 0;
                                }
                                priceText.setText(MoneyUtils.getInstance().formatMoney(price));
                            }
                        }).show();
                // The select-all is posted so it runs after the dialog's input is laid out, and
                // typing then replaces the prefilled value instead of adding to it.
                mDialog.getInputEditText().post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.getInputEditText().selectAll();
                    }
                });
            }
        });
        previewImage = view.findViewById(R.id.imageView);
        closetsText = view.findViewById(R.id.tvClosets);
        closetsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Group picking is handed to the host only when the host is an AddClothesActivity;
                // any other host ignores the tap.
                if (activity instanceof AddClothesActivity)
                    ((AddClothesActivity) activity).openClosetGroupPicker();
            }
        });
        cameraButton = view.findViewById(R.id.button);
        galleryButton = view.findViewById(R.id.button2);
        mainColorView = view.findViewById(R.id.viewMainColor);
        colorList = view.findViewById(R.id.rcvColor);
        colorPanel = view.findViewById(R.id.viewColorCons);
        mainColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The palette is rebuilt on every open from ClothesColor.colorDefault and shown as
                // an 8-column grid.
                colorPanel.setVisibility(View.VISIBLE);
                List<ColorItem> items = new ArrayList<>();
                List<Integer> colors = new ArrayList<>();
                for (int colorCode : ClothesColor.colorDefault) {
                    colors.add(colorCode);
                    ColorItem colorItem = new ColorItem();
                    colorItem.setColor(colorCode);
                    items.add(colorItem);
                }
                colorList.setLayoutManager(new GridLayoutManager(getContext(), 8));
                // Sorts by count, highest first. Collections.sort is stable, so items with equal
                // counts keep their colorDefault order.
                Collections.sort(items, new Comparator<ColorItem>() {
                    @Override
                    public int compare(ColorItem o1, ColorItem o2) {
                        return Integer.valueOf(o2.getCount()).compareTo(o1.getCount());
                    }
                });
                colorAdapter = new ClosetColorAdapter(items, getContext());
                colorAdapter.setHideCount(true);
                colorAdapter.setColorSelectListener(new ClosetColorAdapter.ColorSelectListener() {
                    @Override
                    public void onColorSelected(String hex) {
                        // The picked hex becomes the saved colour, and the panel closes.
                        mainColorHex = hex;
                        mainColorView.setBackgroundColor(Color.parseColor(mainColorHex));
                        colorPanel.setVisibility(View.GONE);
                    }
                });
                colorList.setAdapter(colorAdapter);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path of the captured photo is read back in onActivityResult through
                // getCurrentPhotoPath.
                startActivityForResult(DeviceImageUtils.getInstance().dispatchTakePictureIntent(getContext()),
                        REQUEST_CAMERA);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // The gallery opens only if both storage permissions are held; otherwise they are
                // requested through the activity with request code 991.
                if (EasyPermissions.hasPermissions(getContext(), perm)) {
                    startActivityForResult(DeviceImageUtils.getInstance().intentGallery("Select Photo"),
                            REQUEST_GALLERY);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.allow_permission), 991, perm);
                }
            }
        });
        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClothes();
            }
        });
        // A missing or empty value leaves closetGroup as it is, so the user must pick a group
        // before saving.
        String jsonGroup = getArguments().getString(ARG_CLOSET_GROUP);
        if (jsonGroup != null && jsonGroup.length() > 0) {
            closetGroup = GsonFactory.createGson().fromJson(jsonGroup, ClosetGroup.class);
            closetsText.setText(closetGroup.getParentTitle() + "->" + closetGroup.getTitle());
        }
        // This extra holds the whole item as JSON, not just an ID, and its presence switches the
        // screen into edit mode.
        String clothesJson = getActivity().getIntent().getStringExtra("CLOTHES_ID");
        if (clothesJson != null) {
            setClothes(GsonFactory.createGson().fromJson(clothesJson, Clothes.class));
        } else {
            clothes = new Clothes();
            // A fresh random ID marks the record as new.
            clothes.setClothesID(UUID.randomUUID().toString());
        }
    }

    //endregion

    public void saveClothes() {
        // Validates the form, turns each image into a stored path, copies the form onto clothes
        // and saves it. Any exception shows error_save_clothes and keeps the screen open.
        try {
            // clear deleted data
            if (deletedImages != null && deletedImages.size() != 0) {
                for (ImagesClothes item : deletedImages) {
                    if (item.getUrl() != null && item.getUrl().length() > 0) {
                        try {
                            File file = new File(item.getUrl());
                            // deleteOnExit only registers the file for deletion when the virtual
                            // machine terminates; nothing is removed at this point.
                            file.deleteOnExit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Checks run in this order: at least one image, a non-empty brand, then a closet group.
            // The first failed check shows its message and stops the save.
            if (imageItems == null || imageItems != null && imageItems.size() == 0) {
                Toasty.error(getContext(), getString(R.string.error_new_clothes_not_pick_image), Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (brandInput.getText().toString().length() <= 0) {
                Toasty.error(getContext(), getString(R.string.error_new_clothes_not_pick_branch), Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (closetGroup == null) {
                Toasty.error(getContext(), getString(R.string.error_new_clothes_not_pick_closet), Toast.LENGTH_SHORT, true).show();
                return;
            }
            // Builds a list of paths, each ending in ";". For example, two images give
            // "/a.jpg;/b.jpg;".
            StringBuilder fileImages = new StringBuilder();
            String mainImage = null;
            for (ImagesClothes item : imageItems) {
                // An item with a bitmap came from a crop and is written to a new file named by a
                // UUID. Other items already hold a stored path in getUrl.
                if (item.getBitmap() != null) {
                    // new image: save the bitmap to a file
                    String newName = UUID.randomUUID().toString();
                    File file = DeviceImageUtils.getInstance().createImageFile(getContext(), newName);
                    DeviceImageUtils.getInstance().writeExternalToCache(item.getBitmap(), file);
                    fileImages.append(file.getAbsolutePath() + ";");
                    // An item flagged main takes precedence; until one appears, the first image is
                    // used. For example, flags [false, true] pick the second path, and [false,
                    // false] pick the first.
                    if (item.isMain()) {
                        mainImage = file.getAbsolutePath();
                    } else if (mainImage == null)
                        mainImage = file.getAbsolutePath();
                } else {
                    if (item.isMain()) {
                        mainImage = item.getUrl();
                    } else if (mainImage == null)
                        mainImage = item.getUrl();
                    fileImages.append(item.getUrl() + ";");
                }
            }
            clothes.setFileImage(mainImage);
            // save and update data
            clothes.setFileImages(fileImages.toString());
            // Stored as "groupID;parentID"; setClothes later finds the group by a substring match
            // on this value.
            clothes.setClosetGroupID(closetGroup.getClosetGroupID()+";"+closetGroup.getParentID());
            clothes.setBrand(brandInput.getText().toString());
            clothes.setName(nameInput.getText().toString());
            // mainColorHex must already be set by the palette, a crop or the edited item;
            // otherwise toLowerCase throws and the outer catch reports the error. For example,
            // "#1A2B3C" is stored as "#1a2b3c".
            clothes.setMainColor(mainColorHex.toLowerCase());
            clothes.setFavorite(favoriteCheck.isChecked() ? 1 : 0);
            // The created date is reset to now on every save, edits included.
            clothes.setCreatedDate(new Date());

            try {
                clothes.setPrice(price);
            } catch (Exception e) {
                clothes.setPrice(0);
            }
            // The brand is cached before the database write, so it stays in the suggestions even
            // if save returns false.
            addBrand(clothes.getBrand());
            boolean isSuccess = ClosetDatabase.getInstance().save(clothes);

            // When save returns false, no message is shown and the screen stays open.
            if (isSuccess) {
                Toasty.success(getContext(), getString(R.string.add_clothes_success)).show();
                // For an edit the event carries the old stored group value plus ";" and the
                // current parent ID. For a new item it carries the stored "groupID;parentID".
                EventBus.getDefault().post(new ReloadClosets(closetGroupId == null ? clothes.getClosetGroupID() : (closetGroupId + ";" + closetGroup.getParentID())));
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(getContext(), getString(R.string.error_save_clothes), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Adds brand to the suggestions and rewrites the cache only when no case-insensitive match
     * exists. For example, "abc" is not added when "ABC" is listed. Null or empty input changes
     * nothing.
     */
    private void addBrand(String brand) {
        if (brand == null || (brand != null && brand.length() <= 0)) return;
        boolean isContain = false;
        for (String item : brandNames) {
            if (item.equalsIgnoreCase(brand)) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            brandNames.add(brand);
            String cacheNew = GsonFactory.createGson().toJson(brandNames);
            AppCache.getInstance().putString("LIST_CACHED_BRANCH", cacheNew);
        }
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private int REQUEST_GALLERY = 1;
    private int REQUEST_CAMERA = 2;
    private int REQUEST_CROP = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or crop leaves the images
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY) {
            photoUri = data.getData();
            Intent it = new Intent(getContext(), CropImageActivity.class);
            // Gallery results are passed on as a content Uri string, and camera results as a file
            // path. CropImageActivity receives both under "Uri". Without a group yet, the crop
            // gets no "TypeRatio" and uses its default.
            it.putExtra("Uri", photoUri.toString());
            if (closetGroup != null)
                it.putExtra("TypeRatio", closetGroup.getTypeRatio());
            startActivityForResult(it, REQUEST_CROP);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            String imagePath = DeviceImageUtils.getInstance().getCurrentPhotoPath();
            Log.e("path", imagePath);
            // Kept so that the camera's file is deleted once the crop is done.
            photoUri = Uri.parse(imagePath);
            Intent it = new Intent(getContext(), CropImageActivity.class);
            it.putExtra("Uri", DeviceImageUtils.getInstance().getCurrentPhotoPath());
            if (closetGroup != null)
                it.putExtra("TypeRatio", closetGroup.getTypeRatio());
            startActivityForResult(it, REQUEST_CROP);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP) {
            try {
                // For a camera capture this is the captured file's path, so the original photo is
                // removed once the crop is done.
                final File imgFile = new File(photoUri.toString());
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cropped image comes through the static CropImageActivity.workBitmap, not through
            // the result Intent.
            Bitmap workBitmap = CropImageActivity.workBitmap;
            int averageColor = getAverageColor(workBitmap);
            // The average colour is snapped by ClothesColor.getBestColor and formatted without
            // alpha. For example, 0xFF1A2B3C masks to 0x1A2B3C and formats as "#1A2B3C". The
            // swatch shows the unsnapped average.
            mainColorHex = String.format("#%06X", (0xFFFFFF & ClothesColor.getBestColor(averageColor)));
            mainColorView.setBackgroundColor(averageColor);
            // add the cropped bitmap to the image list
            ImagesClothes item = new ImagesClothes();
            item.setBitmap(workBitmap);
            // The first image added to an empty list becomes the main one.
            if(imageItems.size()==0) item.setMain(true);
            imageItems.add(item);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the group's titles, so group must be non-null.
     */
    public void setClosetGroup(ClosetGroup group) {
        closetGroup = group;
        closetsText.setText(closetGroup.getParentTitle() + " -> " + closetGroup.getTitle());
    }

    /**
     * Scaling to 1x1 with filtering blends the pixels into one ARGB value that approximates the
     * average. Only the temporary bitmap is recycled, and the input is left as it was.
     */
    public static int getAverageColor(Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = scaledBitmap.getPixel(0, 0);
        scaledBitmap.recycle();
        return color;
    }

    /**
     * Fills the form from an existing item. It runs from onViewCreated after the views, imageItems
     * and imageAdapter exist.
     */
    public void setClothes(Clothes clothes) {
        this.clothes = clothes;
        closetGroupId = clothes.getClosetGroupID();
        mainColorHex = clothes.getMainColor();
        com.bumptech.glide.Glide.with(getContext()).asBitmap().load(clothes.getFileImage()).into(previewImage);
        // Color.parseColor needs mainColorHex to be a valid colour string such as "#1a2b3c".
        mainColorView.setBackgroundColor(Color.parseColor(mainColorHex));
        colorPanel.setVisibility(View.GONE);
        brandInput.setText(clothes.getBrand());
        nameInput.setText(clothes.getName());
        favoriteCheck.setChecked(clothes.getFavorite() == 1);
        // A zero or negative price leaves both the price field and the price value unchanged.
        if (clothes.getPrice() > 0) {
            priceText.setText(MoneyUtils.getInstance().formatMoney(clothes.getPrice()));
            price = clothes.getPrice();
        }
        // Searches CategoryClosetFragment.allGroups for a group whose ID occurs in the stored
        // "groupID;parentID". The break leaves only the inner loop, so a match under a later
        // parent replaces an earlier one.
        for (ClosetGroupExp item : CategoryClosetFragment.allGroups) {
            for (ClosetGroup group: item.getItems()){
                if (clothes.getClosetGroupID().contains(group.getClosetGroupID())){
                    closetGroup = group;
                    break;
                }
            }
        }
        // If nothing matched, closetGroup keeps the value it had before, from the arguments or
        // null.
        setClosetGroup(closetGroup);
        imageItems.clear();
        // Replaces the shown images with the item's stored ones, in the shared list.
        imageItems.addAll(clothes.getObjImages());
        imageAdapter.notifyDataSetChanged();
    }
}
