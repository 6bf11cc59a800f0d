/*
 * Shows a full-screen, non-looping pager of images whose sources arrive as an intent string array
 * under "list", opening at the intent's "position" page. Each page is a zoomable SketchImageView
 * made by the inner holder class. A tap on a page closes the activity. A long press offers a
 * single save item, which saves that image on a background thread and then shows a success or
 * failure toast on the UI thread.
 */
package nordabex.com.tdc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.Arrays;
import kotlin.Unit;

import me.panpf.sketch.SketchImageView;

import nordabex.com.tdc.R;
import nordabex.com.tdc.util.YbImageUtil;

/**
 * 浏览图片activity
 */
public class ViewPagerActivity extends FragmentActivity {
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // The "list" extra is required: getStringArrayExtra returns null when it is absent, and
        // Arrays.asList then throws before any page is built.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("list")));
        // A missing position falls back to the first page. It is applied only after setPages, so
        // the banner already holds its pages when the index is set.
        int position = getIntent().getIntExtra("position", 0);
        // The creator returns a fresh holder for each page. setCanLoop(false) makes the first and
        // last images hard ends instead of wrapping around.
        this.convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, list).setCanLoop(false);
        this.convenientBanner.setcurrentitem(position);
    }

    /**
     * Non-static inner class, so its listeners can finish the enclosing activity and use it as the
     * dialog context. createView builds the image view once, while UpdateUI binds a source string
     * to it and replaces both listeners on every bind.
     */
    public class LocalImageHolderView implements Holder<String> {
        private SketchImageView sketchImageView;

        @Override
        public View createView(Context context) {
            this.sketchImageView = new SketchImageView(context);
            return this.sketchImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final String data) {
            this.sketchImageView.displayImage(data);
            this.sketchImageView.setZoomEnabled(true);
            this.sketchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewPagerActivity.this.finish();
                }
            });
            this.sketchImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String[] menu = {"保存图片"};
                    new AlertDialog.Builder(ViewPagerActivity.this).setCancelable(true).setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The save runs on a new thread so the dialog callback returns at
                            // once. Its completion callback may run off the main thread, which is
                            // why the toast is posted through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    YbImageUtil.INSTANCE.saveImageToGalleryV3(ViewPagerActivity.this, data, file -> {
                                        // A null file means the save failed. The lambda returns
                                        // Unit.INSTANCE because the callback is a Kotlin function
                                        // type.
                                        runOnUiThread(() -> Toast.makeText(ViewPagerActivity.this, file != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show());
                                        return Unit.INSTANCE;
                                    }, 0);
                                }
                            }).start();
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                    // Returning true consumes the long press, so no click, and therefore no
                    // finish, follows it.
                    return true;
                }
            });
        }
    }
}
