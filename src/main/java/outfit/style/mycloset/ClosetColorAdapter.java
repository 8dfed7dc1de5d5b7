package outfit.style.mycloset;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of palette colours, each with the number of items of that colour unless counts are
 * hidden. A tap hands the colour on as "#rrggbb".
 */
public class ClosetColorAdapter extends RecyclerView.Adapter<ClosetColorAdapter.ColorViewHolder> {
    private List<ColorItem> colors;
    private Context context;
    private boolean hideCount;
    private ColorSelectListener colorSelectListener;

    public interface ColorSelectListener {
        void onColorSelected(String color);
    }

    public static class ColorItem {
        private int color;
        private int count;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public ClosetColorAdapter(List<ColorItem> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setHideCount(boolean hideCount) {
        this.hideCount = hideCount;
    }

    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        final ColorItem item = colors.get(position);
        holder.colorView.setBackgroundColor(item.getColor());
        holder.countText.setVisibility(hideCount ? View.GONE : View.VISIBLE);
        holder.countText.setText(String.valueOf(item.getCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorSelectListener != null) {
                    colorSelectListener.onColorSelected(String.format("#%06x", 0xFFFFFF & item.getColor()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        private final TextView countText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.viewColor);
            countText = itemView.findViewById(R.id.tvCount);
        }
    }
}
