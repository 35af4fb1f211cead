/*
 * Two-button dialog built on the dialog_update layout. The constructor finds the title, message,
 * cancel and confirm views and wires both buttons; the setters change only their text or store the
 * confirm callback. Both buttons dismiss the dialog, and confirm then runs the stored listener, if
 * any, with the clicked view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.danke.R;

/**
 * 更新对话框: 标题、消息、取消和确认
 */
public class UpdateDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private View.OnClickListener confirmListener;

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
        titleView = findViewById(R.id.dialog_update_title);
        messageView = findViewById(R.id.dialog_update_message);
        cancelView = findViewById(R.id.dialog_update_cancel);
        confirmView = findViewById(R.id.dialog_update_confirm);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            dismiss();
            // The listener is read at click time, so setConfirmListener may be called after
            // construction, before or after the dialog is shown.
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
    }

    /**
     * Overrides Dialog's version so the text goes into the layout's own title view rather than the
     * window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setCancelText(int textId) {
        cancelView.setText(textId);
    }

    public void setConfirmText(int textId) {
        confirmView.setText(textId);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
