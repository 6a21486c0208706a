/*
 * Lists queued prints as RecyclerView rows. Row 0 is the print in progress, with a progress bar;
 * later rows show a preparing label and a cancel button. The row count comes from
 * setTotalPrintCounts, while thumbnails come from the URL list given to setImageAndPrintProgress,
 * so the two must be kept in step by the caller. Tapping cancel finds the matching print operation
 * in BluetoothConnController.OperationQueue and removes it. It then lowers the shared counters
 * printOperationCount and totalCountOfPrints along with this adapter's own row count.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.printer.Operation;
import com.vallenor.steptouch.controller.util.AppUtil;

import java.util.ArrayList;

public class PrintProgressAdapter extends RecyclerView.Adapter<PrintProgressAdapter.PrintViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * totalPrintCount alone drives getItemCount and is not derived from imgUrlList;
     * progressPercent appears only in row 0.
     */
    private int totalPrintCount, progressPercent;
    private ArrayList<String> imgUrlList = new ArrayList<>();
    private String selectedPrintToCancel;

    public PrintProgressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PrintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_status_bar_item, parent, false);
        return new PrintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrintViewHolder holder, int position) {

        // Row 0 never shows a cancel button, so only prints after the first can be cancelled from
        // this list.
        if (position == 0) {
            holder.tvPreparingToPrint.setVisibility(View.GONE);
            holder.tvCancelPrint.setVisibility(View.GONE);
            holder.layoutPrinting.setVisibility(View.VISIBLE);
            holder.progressbarPrinting.setProgress(progressPercent);
        } else {
            holder.tvPreparingToPrint.setVisibility(View.VISIBLE);
            holder.tvCancelPrint.setVisibility(View.VISIBLE);
            holder.layoutPrinting.setVisibility(View.GONE);
        }
        // The tag carries the bound position to onClick, which uses it to pick the image path to
        // cancel.
        holder.tvCancelPrint.setTag(position);

        // Rows without a URL skip loading; for example, with 4 rows and 3 URLs, row 3 loads
        // nothing.
        if (!AppUtil.isCollectionEmpty(imgUrlList) && position <= imgUrlList.size() - 1) {
            String imgUrl = imgUrlList.get(position);
            Glide.with(context)
                    .load(imgUrl)
                    .fitCenter()
                    .error(context.getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(holder.imgViewPrint);
        }

        holder.tvCancelPrint.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {

        return totalPrintCount;
    }

    public void setTotalPrintCounts(int totalPrintCounts) {

        this.totalPrintCount = totalPrintCounts;
    }

    public void setImageAndPrintProgress(ArrayList<String> imgUrlList, int progressPercent) {

        // The list is kept by reference and not copied, so clearAdapterList and onClick change the
        // caller's list too.
        this.imgUrlList = imgUrlList;
        this.progressPercent = progressPercent;
        notifyDataSetChanged();
    }

    public void clearAdapterList() {
        // Only the URLs are cleared; totalPrintCount stays, so the same number of rows remain,
        // with no thumbnails loaded for them.
        imgUrlList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Operation printOperation = null;
        // The position is read back from the tag set in onBindViewHolder; a position at or past
        // the list's end finds nothing, and the tap has no effect.
        int position = (Integer) v.getTag();

        if (imgUrlList != null && position < imgUrlList.size()) {
            selectedPrintToCancel = imgUrlList.get(position);
            for (Operation operation : BluetoothConnController.OperationQueue) {
                // 510 is the print operation code; field 5 of its parameters is the image path
                if (operation.getOperationCode() == 510) {
                    String[] operationArray = operation.getOperationParameter().split(",");
                    // Every queued 510 operation with this path matches. Only the last match is
                    // kept for removal, so a print in progress with the same path stays.
                    if (operationArray[5].equals(selectedPrintToCancel)) {
                        printOperation = operation;
                    }
                }
            }
        }

        // Example: with URLs [a, b, c] and 3 rows, cancelling row 2 removes the last queued 510
        // operation for c. The list becomes [a, b] and the row count becomes 2. If that
        // operation's parameters are "x,2,…", totalCountOfPrints drops by 2.
        if (printOperation != null) {
            BluetoothConnController.printOperationCount--;
            totalPrintCount--;
            // remove(Object) drops the first equal string, so with duplicate paths the earliest
            // matching entry is removed.
            imgUrlList.remove(selectedPrintToCancel);
            notifyDataSetChanged();
            BluetoothConnController.OperationQueue.remove(printOperation);
            // Field 1 of the parameters is the print's number of copies.
            BluetoothConnController.totalCountOfPrints -= Integer.parseInt(printOperation.getOperationParameter().split(",")[1]);
        }
    }

    public class PrintViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressbarPrinting;
        private FrameLayout layoutPrinting;
        private ImageView imgViewPrint;
        public TextView tvPreparingToPrint;
        public TextView tvCancelPrint;

        public PrintViewHolder(View itemView) {
            super(itemView);
            progressbarPrinting = (ProgressBar) itemView.findViewById(R.id.progressbarPrinting);
            tvPreparingToPrint = (TextView) itemView.findViewById(R.id.tvPreparingToPrint);
            tvCancelPrint = (TextView) itemView.findViewById(R.id.tvCancelPrint);
            layoutPrinting = (FrameLayout) itemView.findViewById(R.id.layoutPrinting);
            imgViewPrint = (ImageView) itemView.findViewById(R.id.imgViewPrint);
        }
    }
}
