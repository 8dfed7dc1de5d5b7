/*
 * Shows four closet sections (tops, bottoms, shoes and accessories). Each is filled from a raw
 * query on the Clothes table matching the section's group id, sorted by an order saved in
 * CacheBase, and shown in its own RecyclerView. A section whose query returns nothing shows an
 * add-new prompt instead. Each load method writes the list and adapter fields that the section's
 * more-button popup later reads, so the popup sorts and counts whatever the latest load produced.
 * The popup saves the chosen sort under "SortMain" plus the section title, the same key the loads
 * read, so the choice survives reloads. A ReloadClosets event re-runs the loads whose group ids it
 * names.
 */
package outfit.style.mycloset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import db.GsonFactory;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.closet.ClothesAdapter;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.events.ReloadClosets;
import outfit.style.mycloset.utils.UICommon;
import outfit.style.mycloset.viewclothes.ViewClothesActivity;
import outfit.style.mycloset.viewlistclothes.ViewListClosetActivity;
import outfit.style.mycloset.database.ClosetDatabase;

public class MyClosetFragment extends Fragment {

    private RecyclerView shoesRecycler;
    private RecyclerView topsRecycler;
    private RecyclerView bottomsRecycler;
    private RecyclerView accessoriesRecycler;
    /**
     * Each adapter stays null until its section first loads a non-empty list, which is what
     * disables the popup's sort rows for that section; an empty reload leaves the previous adapter
     * in place.
     */
    private ClothesAdapter shoesAdapter;
    private ClothesAdapter topsAdapter;
    private ClothesAdapter bottomsAdapter;
    private ClothesAdapter accessoriesAdapter;
    private View newTopsView;
    private View newBottomsView;
    private View newShoesView;
    private View newAccessoriesView;
    /**
     * Each list is replaced wholesale by its load method and is null or empty whenever the section
     * shows its add-new prompt.
     */
    private List<Clothes> topsList;
    private List<Clothes> bottomsList;
    private List<Clothes> accessoriesList;
    private List<Clothes> shoesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onMessageEvent only runs while
        // this fragment has a view to update.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_my_closets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shoesRecycler = view.findViewById(R.id.rcvShoes);
        topsRecycler = view.findViewById(R.id.rcvTops);
        bottomsRecycler = view.findViewById(R.id.rcvBottoms);
        accessoriesRecycler = view.findViewById(R.id.rcvAccessories);

        newTopsView = view.findViewById(R.id.tvNewTops);
        newBottomsView = view.findViewById(R.id.tvNewBottoms);
        newShoesView = view.findViewById(R.id.tvNewShoes);
        newAccessoriesView = view.findViewById(R.id.tvNewAccessories);

        // Tops, bottoms and shoes scroll sideways; accessories are laid out vertically.
        shoesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        accessoriesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Layout managers and views must be found first, because each load either attaches an
        // adapter to its RecyclerView or toggles these views.
        loadShoes();
        loadTops();
        loadBottoms();
        loadAccessories();


        // The listener reads topsAdapter and topsList when clicked, not now, so a popup opened
        // after a reload works on the reloaded list. The title passed must be the same string
        // loadTops uses in its cache key, or the saved sort would be written and read under
        // different keys.
        view.findViewById(R.id.ivMoreTops).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is passed through unchanged as the TYPE_RATIO extra of the
                // show-all screen; tops and bottoms use 0, shoes and accessories 4.
                showSortPopup(v, getString(R.string.tops), "e13eb25d-1a53-43f3-8525-a7ececc0db24", topsAdapter,
                        topsList, 0);
            }
        });

        view.findViewById(R.id.ivMoreBottoms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v, getString(R.string.bottom), "f72518f6-ab31-4234-a9e1-542f3ba74e9c", bottomsAdapter,
                        bottomsList, 0);
            }
        });

        view.findViewById(R.id.ivMoreShoes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v, getString(R.string.shoes), "48b46a30-41a4-4c78-91b9-53314e609f03", shoesAdapter,
                        shoesList, 4);
            }
        });

        view.findViewById(R.id.ivMoreAccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v, getString(R.string.accessories), "070bb1d4-9e2e-4806-9bf1-e9671e89858a", accessoriesAdapter,
                        accessoriesList, 4);
            }
        });

    }

    /**
     * Builds the per-section menu: a check mark for the saved sort, a show-all link, an add-new
     * link and four sort rows. Each sort row sorts clothes in place, notifies the adapter, saves
     * its index under "SortMain" plus title, moves the check mark and closes the popup. With a
     * null adapter the sort rows do nothing and the popup stays open.
     */
    public void showSortPopup(View anchor, final String title, final String groupId, final ClothesAdapter adapter,
                              final List<Clothes> clothes, final int typeRatio) {
        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_more_clothes, null);
        final View newestCheck = popupView.findViewById(R.id.iv1);
        final View priceDescCheck = popupView.findViewById(R.id.iv2);
        final View priceAscCheck = popupView.findViewById(R.id.iv3);
        final View colorCheck = popupView.findViewById(R.id.iv4);
        // Indices match sortClothes: 0 newest first, 1 price high to low, 2 price low to high, 3
        // by main colour; with nothing saved the default is 0, so the newest row is checked.
        int value = CacheBase.getInstance().getInt("SortMain" + title, 0);
        switch (value) {
            case 0:
                newestCheck.setVisibility(View.VISIBLE);
                break;
            case 1:
                priceDescCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                priceAscCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                colorCheck.setVisibility(View.VISIBLE);
                break;
        }
        // Created focusable; every action below closes it through this reference.
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.llShowAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ViewListClosetActivity.class);
                // With a list, the title carries the count: five tops gives the tops title, " - 5
                // " and the item string. A null list, which the load gives when the query returned
                // nothing, falls back to the plain title.
                if (clothes != null) {
                    intent.putExtra("Title", title + " - " + clothes.size() + " " + getString(R.string.item));
                } else {
                    intent.putExtra("Title", title);
                }
                intent.putExtra("SHOW_TYPE_SPINNER", 1);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("TYPE_RATIO", typeRatio);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.llAddNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddClothesActivity.class);
                // Only id and title are set. The add screen receives the group as Gson JSON under
                // GroupCloset, the same form the empty-section prompts send.
                ClosetGroup closetGroup = new ClosetGroup();
                closetGroup.setClosetGroupID(groupId);
                closetGroup.setTitle(title);

                intent.putExtra("GroupCloset", GsonFactory.createGson().toJson(closetGroup));
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.llSortColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // Orders by getMainColor with its natural compareTo, ascending.
                    Collections.sort(clothes, new Comparator<Clothes>() {
                        @Override
                        public int compare(Clothes o1, Clothes o2) {
                            return o1.getMainColor().compareTo(o2.getMainColor());
                        }
                    });
                    adapter.notifyDataSetChanged();
                    CacheBase.getInstance().putInt("SortMain" + title, 3);
                    newestCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.VISIBLE);
                    popupWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.llSortPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Collections.sort(clothes, new Comparator<Clothes>() {
                        @Override
                        public int compare(Clothes o1, Clothes o2) {
                            // Double.valueOf makes each price a Double so the comparison is
                            // numeric and ascending; Collections.sort is stable, so equal prices
                            // keep their previous relative order.
                            return Double.valueOf(o1.getPrice()).compareTo(Double.valueOf(o2.getPrice()));
                        }
                    });
                    adapter.notifyDataSetChanged();
                    CacheBase.getInstance().putInt("SortMain" + title, 2);
                    newestCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.VISIBLE);
                    popupWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.llSortCreatedDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Collections.sort(clothes, new Comparator<Clothes>() {
                        @Override
                        public int compare(Clothes o1, Clothes o2) {
                            // Newest first: comparing o2 to o1 reverses natural date order. If
                            // reading or comparing a date throws, the pair counts as equal, and
                            // the stable sort keeps such items in their current relative order.
                            try {
                                return o2.getCreatedDate().compareTo(o1.getCreatedDate());
                            } catch (Exception e) {
                            }
                            return 0;
                        }
                    });
                    adapter.notifyDataSetChanged();
                    CacheBase.getInstance().putInt("SortMain" + title, 0);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    newestCheck.setVisibility(View.VISIBLE);
                    popupWindow.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.llSortPriceDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Collections.sort(clothes, new Comparator<Clothes>() {
                        @Override
                        public int compare(Clothes o1, Clothes o2) {
                            // Arguments swapped against the ascending row, giving the highest
                            // price first.
                            return Double.valueOf(o2.getPrice()).compareTo(Double.valueOf(o1.getPrice()));
                        }
                    });
                    adapter.notifyDataSetChanged();
                    CacheBase.getInstance().putInt("SortMain" + title, 1);
                    newestCheck.setVisibility(View.INVISIBLE);
                    priceAscCheck.setVisibility(View.INVISIBLE);
                    colorCheck.setVisibility(View.INVISIBLE);
                    priceDescCheck.setVisibility(View.VISIBLE);
                    popupWindow.dismiss();
                }
            }
        });
        // getLocationInWindow fills x then y of the anchor's top-left corner; with TOP|LEFT
        // gravity the popup's top-left lands on that point, overlapping the anchor.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
    }

    /**
     * Queries the shoes group, applies the saved sort and attaches a fresh adapter whose taps open
     * the item's detail screen. On a null or empty result it tints the entry icon with the primary
     * colour, hides the list and shows a prompt that opens the add screen preset to this group.
     * Called from onViewCreated and from onMessageEvent.
     */
    public void loadShoes() {
        // Wildcards on both sides make LIKE match rows whose ClosetGroupID contains this id
        // anywhere, not only rows equal to it.
        String sql = "SELECT * FROM Clothes WHERE ClosetGroupID like '%48b46a30-41a4-4c78-91b9-53314e609f03%'";
        shoesList = ClosetDatabase.getInstance().rawQuery(sql);
        if (shoesList != null && shoesList.size() > 0) {
            // This key must match the one showSortPopup writes for the shoes title.
            int i = CacheBase.getInstance().getInt("SortMain" + getString(R.string.shoes), 0);
            sortClothes(i, shoesList);
            shoesAdapter = new ClothesAdapter(shoesList, getContext(), 2);
            shoesAdapter.setListener(new ClothesAdapter.ClothesClickListener() {
                @Override
                public void onClothesSelected(Clothes clothes) {
                    openClothes(clothes.getClothesID());
                }
            });
            shoesRecycler.setAdapter(shoesAdapter);
            newShoesView.setVisibility(View.GONE);
            shoesRecycler.setVisibility(View.VISIBLE);
        } else {
            // This branch reads getView(), so it needs the fragment's view to exist.
            UICommon.changeColorIcon((ImageView) getView().findViewById(R.id.ivEntryShoes),
                    ContextCompat.getColor(getContext(), R.color.primary));
            newShoesView.setVisibility(View.VISIBLE);
            shoesRecycler.setVisibility(View.GONE);
            // The listener is set again on each empty load; the new one simply replaces the old.
            newShoesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddClothesActivity.class);
                    ClosetGroup closetGroup = new ClosetGroup();
                    closetGroup.setClosetGroupID("48b46a30-41a4-4c78-91b9-53314e609f03");
                    closetGroup.setTitle(getString(R.string.shoes));

                    intent.putExtra("GroupCloset", GsonFactory.createGson().toJson(closetGroup));
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Same steps as loadShoes for the tops group, except the adapter gets getActivity() as its
     * context and an empty result makes the list INVISIBLE, keeping its space, rather than GONE.
     */
    public void loadTops() {
        String sql = "SELECT * FROM Clothes WHERE ClosetGroupID like '%e13eb25d-1a53-43f3-8525-a7ececc0db24%'";
        topsList = ClosetDatabase.getInstance().rawQuery(sql);
        if (topsList != null && topsList.size() > 0) {
            int i = CacheBase.getInstance().getInt("SortMain" + getString(R.string.tops), 0);
            sortClothes(i, topsList);
            topsAdapter = new ClothesAdapter(topsList, getActivity(), 1);
            topsAdapter.setListener(new ClothesAdapter.ClothesClickListener() {
                @Override
                public void onClothesSelected(Clothes clothes) {
                    openClothes(clothes.getClothesID());
                }
            });
            topsRecycler.setAdapter(topsAdapter);
            newTopsView.setVisibility(View.GONE);
            topsRecycler.setVisibility(View.VISIBLE);
        } else {
            UICommon.changeColorIcon((ImageView) getView().findViewById(R.id.ivEntryTop),
                    ContextCompat.getColor(getContext(), R.color.primary));
            newTopsView.setVisibility(View.VISIBLE);
            newTopsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddClothesActivity.class);
                    ClosetGroup closetGroup = new ClosetGroup();
                    closetGroup.setClosetGroupID("e13eb25d-1a53-43f3-8525-a7ececc0db24");
                    closetGroup.setTitle(getString(R.string.tops));

                    intent.putExtra("GroupCloset", GsonFactory.createGson().toJson(closetGroup));
                    startActivity(intent);
                }
            });
            topsRecycler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as loadShoes for the bottoms group; like loadTops, an empty result makes the list
     * INVISIBLE rather than GONE.
     */
    public void loadBottoms() {
        String sql = "SELECT * FROM Clothes WHERE ClosetGroupID like '%f72518f6-ab31-4234-a9e1-542f3ba74e9c%'";
        bottomsList = ClosetDatabase.getInstance().rawQuery(sql);
        if (bottomsList != null && bottomsList.size() > 0) {
            int i = CacheBase.getInstance().getInt("SortMain" + getString(R.string.bottom), 0);
            sortClothes(i, bottomsList);
            newBottomsView.setVisibility(View.GONE);
            bottomsAdapter = new ClothesAdapter(bottomsList, getContext(), 1);
            bottomsAdapter.setListener(new ClothesAdapter.ClothesClickListener() {
                @Override
                public void onClothesSelected(Clothes clothes) {
                    openClothes(clothes.getClothesID());
                }
            });
            bottomsRecycler.setAdapter(bottomsAdapter);
            bottomsRecycler.setVisibility(View.VISIBLE);
            newBottomsView.setVisibility(View.GONE);
        } else {
            UICommon.changeColorIcon((ImageView) getView().findViewById(R.id.ivEntryBottoms),
                    ContextCompat.getColor(getContext(), R.color.primary));
            bottomsRecycler.setVisibility(View.INVISIBLE);
            newBottomsView.setVisibility(View.VISIBLE);
            newBottomsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddClothesActivity.class);
                    ClosetGroup closetGroup = new ClosetGroup();
                    closetGroup.setClosetGroupID("f72518f6-ab31-4234-a9e1-542f3ba74e9c");
                    closetGroup.setTitle(getString(R.string.bottom));

                    intent.putExtra("GroupCloset", GsonFactory.createGson().toJson(closetGroup));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Same steps as loadShoes for the accessories group, whose list scrolls vertically; an empty
     * result hides it with GONE.
     */
    public void loadAccessories() {
        String sql = "SELECT * FROM Clothes WHERE ClosetGroupID like '%070bb1d4-9e2e-4806-9bf1-e9671e89858a%'";
        accessoriesList = ClosetDatabase.getInstance().rawQuery(sql);
        if (accessoriesList != null && accessoriesList.size() > 0) {
            int i = CacheBase.getInstance().getInt("SortMain" + getString(R.string.accessories), 0);
            sortClothes(i, accessoriesList);
            newAccessoriesView.setVisibility(View.GONE);
            accessoriesAdapter = new ClothesAdapter(accessoriesList, getContext(), 3);
            accessoriesAdapter.setListener(new ClothesAdapter.ClothesClickListener() {
                @Override
                public void onClothesSelected(Clothes clothes) {
                    openClothes(clothes.getClothesID());
                }
            });
            accessoriesRecycler.setAdapter(accessoriesAdapter);
            accessoriesRecycler.setVisibility(View.VISIBLE);
        } else {
            UICommon.changeColorIcon((ImageView) getView().findViewById(R.id.ivEntryAccessories),
                    ContextCompat.getColor(getContext(), R.color.primary));
            newAccessoriesView.setVisibility(View.VISIBLE);
            accessoriesRecycler.setVisibility(View.GONE);
            newAccessoriesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AddClothesActivity.class);
                    ClosetGroup closetGroup = new ClosetGroup();
                    closetGroup.setClosetGroupID("070bb1d4-9e2e-4806-9bf1-e9671e89858a");
                    closetGroup.setTitle(getString(R.string.accessories));

                    intent.putExtra("GroupCloset", GsonFactory.createGson().toJson(closetGroup));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sorts the list in place by the saved index; any index outside 0 to 3 leaves it in query
     * order. The comparators repeat those in showSortPopup, so a menu choice and a later reload
     * give the same order.
     */
    public void sortClothes(int index, List<Clothes> clothes) {
        switch (index) {
            case 0:
                //date desc
                Collections.sort(clothes, new Comparator<Clothes>() {
                    @Override
                    public int compare(Clothes o1, Clothes o2) {
                        // A failing date comparison counts as a tie here too.
                        try {
                            return o2.getCreatedDate().compareTo(o1.getCreatedDate());
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });
                break;
            case 1:
                //price desc
                Collections.sort(clothes, new Comparator<Clothes>() {
                    @Override
                    public int compare(Clothes o1, Clothes o2) {
                        return Double.valueOf(o2.getPrice()).compareTo(Double.valueOf(o1.getPrice()));
                    }
                });
                break;
            case 2:
                //price asc
                Collections.sort(clothes, new Comparator<Clothes>() {
                    @Override
                    public int compare(Clothes o1, Clothes o2) {
                        return Double.valueOf(o1.getPrice()).compareTo(Double.valueOf(o2.getPrice()));
                    }
                });
                break;
            case 3:
                //color
                Collections.sort(clothes, new Comparator<Clothes>() {
                    @Override
                    public int compare(Clothes o1, Clothes o2) {
                        return o1.getMainColor().compareTo(o2.getMainColor());
                    }
                });
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in onCreateView, so a recreated view
        // registers again without EventBus seeing a double registration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the loads touch views. Every section whose group id is found
     * in getIdCategory reloads, in the order accessories, bottoms, tops, shoes. After that, the
     * host is asked to refresh if it is a MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadClosets event) {

        if (event.getIdCategory().contains("070bb1d4-9e2e-4806-9bf1-e9671e89858a")) {
            loadAccessories();
        }

        if (event.getIdCategory().contains("f72518f6-ab31-4234-a9e1-542f3ba74e9c")) {
            loadBottoms();
        }

        if (event.getIdCategory().contains("e13eb25d-1a53-43f3-8525-a7ececc0db24")) {
            loadTops();
        }

        if (event.getIdCategory().contains("48b46a30-41a4-4c78-91b9-53314e609f03")) {
            loadShoes();
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refresh();
        }
    }

    /**
     * Opens the detail screen for one item, passing only its id under ClothesID.
     */
    public void openClothes(String clothesId) {
        Intent intent = new Intent(getContext(), ViewClothesActivity.class);
        intent.putExtra("ClothesID", clothesId);
        startActivity(intent);
    }
}
