// Stand-in for the PrettyDialog library (libs.mjn.prettydialog), which no registry here serves:
// a dialog built in code with a tinted icon, a title, a message and one button per addButton.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a dialog in code as a vertical column of icon, title and message, where each addButton
 * call appends a button that runs its callback; setters return the dialog for chaining, and show
 * pops the icon from half size when animation is enabled.
 */
public class PrettyDialog extends Dialog {
    private final LinearLayout root;
    private final ImageView icon;
    private final TextView title, message;
    private boolean animationEnabled;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        root.addView(icon);
        root.addView(title);
        root.addView(message);
        setContentView(root);
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PrettyDialog setIcon(int drawable) {
        icon.setImageResource(drawable);
        return this;
    }

    public PrettyDialog setIconTint(int color) {
        icon.setColorFilter(getContext().getColor(color));
        return this;
    }

    public PrettyDialog setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    public PrettyDialog addButton(String text, int textColor, int backgroundColor, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getColor(textColor));
        button.setBackgroundColor(getContext().getColor(backgroundColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        root.addView(button);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnabled) {
            ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(300);
            icon.startAnimation(pop);
        }
    }
}
