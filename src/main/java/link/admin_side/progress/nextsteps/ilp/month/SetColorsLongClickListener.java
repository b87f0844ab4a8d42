/*
 * Turns a long press into a call to CreateILPActivity.setColorsItems, passing a layout, a text,
 * eight text views and seven frame layouts fixed at construction, with the pressed view last. Text
 * views and frame layouts go in alternating pairs numbered 1 to 7, with textView8 alone at the
 * end. The argument order in the constructor and in the forwarded call must therefore stay
 * aligned. The activity's boolean is returned unchanged as the long-click result.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SetColorsLongClickListener implements View.OnLongClickListener { 
  @Override
  public boolean onLongClick(View v) {

    // Returning true tells Android the long press was consumed, so no ordinary click follows it;
    // that choice is left entirely to setColorsItems.
    return activity.setColorsItems(layout,
        this.text,
        textView1,
        frameLayout1,
        textView2,
        frameLayout2,
        textView3,
        frameLayout3,
        textView4,
        frameLayout4,
        textView5,
        frameLayout5,
        textView6,
        frameLayout6,
        textView7,
        frameLayout7,
        textView8,
        v);
  }

  private final CreateILPActivity activity;

  private final LinearLayout layout;

  private final String text;

  private final TextView textView1;

  private final FrameLayout frameLayout1;

  private final TextView textView2;

  private final FrameLayout frameLayout2;

  private final TextView textView3;

  private final FrameLayout frameLayout3;

  private final TextView textView4;

  private final FrameLayout frameLayout4;

  private final TextView textView5;

  private final FrameLayout frameLayout5;

  private final TextView textView6;

  private final FrameLayout frameLayout6;

  private final TextView textView7;

  private final FrameLayout frameLayout7;

  private final TextView textView8;

  /**
   * Parameters follow the same order as the setColorsItems call; swapping two arguments of the
   * same type still compiles but hands the activity the wrong view.
   */
  public SetColorsLongClickListener(CreateILPActivity activity,
      LinearLayout layout,
      String text,
      TextView textView1,
      FrameLayout frameLayout1,
      TextView textView2,
      FrameLayout frameLayout2,
      TextView textView3,
      FrameLayout frameLayout3,
      TextView textView4,
      FrameLayout frameLayout4,
      TextView textView5,
      FrameLayout frameLayout5,
      TextView textView6,
      FrameLayout frameLayout6,
      TextView textView7,
      FrameLayout frameLayout7,
      TextView textView8) {
    this.activity=activity;
    this.layout=layout;
    this.text=text;
    this.textView1=textView1;
    this.frameLayout1=frameLayout1;
    this.textView2=textView2;
    this.frameLayout2=frameLayout2;
    this.textView3=textView3;
    this.frameLayout3=frameLayout3;
    this.textView4=textView4;
    this.frameLayout4=frameLayout4;
    this.textView5=textView5;
    this.frameLayout5=frameLayout5;
    this.textView6=textView6;
    this.frameLayout6=frameLayout6;
    this.textView7=textView7;
    this.frameLayout7=frameLayout7;
    this.textView8=textView8;
  }
}
