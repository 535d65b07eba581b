/*
 * Shows a non-cancelable update popup with caller-supplied title, description and button text,
 * exposed as a Flow. show logs its arguments and wraps a ShowFlowBuilder, given this object and
 * the three texts, in callbackFlow. createDialog builds the Dialog for a given channel and
 * activity, sizes and centers it, and wires the button to onButtonClick. The remaining getters
 * forward to the wrapped component.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import pellevan.saykit.R;
import pellevan.shared.util.WindowKt;

public final class AppUpdateDialog implements AppUpdateDialogApi, AppUpdateDialogDependencies
{
    public final AppUpdateDialogDependencies component;

    public AppUpdateDialog(AppComponent3 component)
    {
        this.component = component;
    }

    /**
     * Logs the press, then hands the channel to ShowFlowBuilder.click so the click is reported
     * through the flow that show returned.
     */
    public static final void onButtonClick(AppUpdateDialog appUpdateDialog, SendChannel channel, View view)
    {
        LogSink logger = (LogSink)appUpdateDialog.component.getLogger();
        logger.log("[AppUpdatePopup][onButtonClick]");

        ShowFlowBuilder.click(channel);
    }

    public final Dialog createDialog(SendChannel channel, Activity activity, String title, String description, String button)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.sk_app_update, null);
        Dialog dialog = new Dialog(activity, R.style.sk_app_update);
        // Back presses and outside touches cannot dismiss the popup, so the button is the only way
        // the user acts on it.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.getClass();

        WindowKt.alwaysShowCutout(window);
        WindowKt.fullscreenSystemUi(window);

        // Read after setContentView, because inflating with a null parent leaves the root without
        // layout params until the dialog attaches it to its content frame.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.getClass();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;

        layoutParams.gravity = Gravity.CENTER;

        int dimen = R.dimen.sk_app_update_width_max;
        Resources resources = activity.getResources();
        int maxWidth = resources.getDimensionPixelSize(dimen);

        // The width is capped by the screen: with a 900 px maximum, a 1080 px wide display gives
        // 900 and a 720 px display gives 720.
        layoutParams.width = Math.min(resources.getDisplayMetrics().widthPixels, maxWidth);

        TextView btn = (TextView)view.findViewById(R.id.sk_app_update_button);
        btn.setText(button);
        // The lambda captures this dialog's channel, so each created dialog reports to the flow
        // that built it.
        btn.setOnClickListener(v -> {
            onButtonClick(this, channel, v);
        });

        TextView descText = (TextView)view.findViewById(R.id.sk_app_update_description);
         descText.setText(description);

        TextView titleText = (TextView)view.findViewById(R.id.sk_app_update_title);
        titleText.setText(title);

        return dialog;
    }

    /**
     * Nothing is inflated here; callbackFlow is cold, so the builder runs once for each collection
     * of the returned flow.
     */
    public final Flow show(String title, String description, String button)
    {
        Logger logger = component.getLogger();
        String message = "[AppUpdatePopup][show]" +
            " title=" + title +
            ", description=" + description +
            ", button=" + button;
        ((LogSink)logger).log(message);

        return FlowKt.callbackFlow(new ShowFlowBuilder(this, title, description, button));
    }

    @Override
    public final Logger getLogger()
    {
        return component.getLogger();
    }

    @Override
    public final CoroutineContexts getCoroutineContexts()
    {
        return component.getCoroutineContexts();
    }

    @Override
    public final ActivityFlow getActivityFlow()
    {
        return component.getActivityFlow();
    }
}
