/*
 * Guides the user through testing a newly added appliance as a sequence of steps pushed into a
 * BehaviorProcessor. Each accepted step becomes a Runnable that updates the screen on the main
 * thread. The on/off button and the confirmation dialogs move the sequence forward, and replies to
 * the control commands push the next step. Confirming the last dialog returns RESULT_OK. Any "no",
 * a back press or an unexpected step errors the stream instead, which sends a remove command and
 * closes the screen once the device answers.
 */
package com.peldato.ws1n;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldato.customalertdialog.CustomAlertDialog;
import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.protocol.ctd.commands.CmdControlHomeApp;
import com.peldato.ws1n.protocol.ctd.commands.CmdRemoveHomeApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subscribers.ResourceSubscriber;

public class AddHomeAppProcessActivity extends Activity4Device implements CmdControlHomeApp.OnCTDDataListener, CmdRemoveHomeApp.OnCTDDataListener {

    private ImageButton imageButton;
    private TextView tip;
    private ViewGroup viewGroup;

    /**
     * Name, type code and slot number come from AddHomeAppActivity's extras; when an extra is
     * missing they fall back to type 2, slot 1 and a null name.
     */
    private String homeAppName;
    private int homeAppType;
    private int homeAppNum;

    /**
     * Ordinals 0 to 4 give the order of the sequence; the filter below depends on this declaration
     * order.
     */
    private enum Step {Idle, One, Two, Three, Four}

    /**
     * Carries the steps. A BehaviorProcessor replays its latest value to a new subscriber, but
     * here the subscription is made before the first step is emitted.
     */
    private FlowableProcessor<Step> flowableProcessor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_app_process);
        initTopBar(getString(R.string.home_app_add));

        Intent intent = getIntent();
        if (null != intent) {
            homeAppType = intent.getIntExtra(AddHomeAppActivity.Type, 2);
            homeAppNum = intent.getIntExtra(AddHomeAppActivity.Num, 1);
            homeAppName = intent.getStringExtra(AddHomeAppActivity.Name);
        }

        imageButton = findViewById(R.id.button_add);
        imageButton.setImageResource(getDrawableId(homeAppType));

        ((TextView) findViewById(R.id.name)).setText(homeAppName);
        tip = findViewById(R.id.text_tip);
        viewGroup = findViewById(R.id.layout);
        flowableProcessor = BehaviorProcessor.create();

        // Only steps that directly follow the current one are let through
        flowableProcessor.filter(new Predicate<Step>() {

            // Example: from Idle (0) only One (1) passes. While at Two, a repeated on reply emits
            // Two again and is dropped; an off reply arriving at One asks for Four and is dropped
            // as well.
            Step currentStep = Step.Idle;

            @Override
            public boolean test(Step step) throws Exception {
                if (currentStep.ordinal() + 1 == step.ordinal()) {
                    currentStep = step;
                    return true;
                }
                return false;
            }
        })
                .map(new Function<Step, Runnable>() {
                    @Override
                    public Runnable apply(Step step) throws Exception {
                        switch (step) {
                            case One:
                                // Step One: the button shows unchecked, and its click asks the
                                // device to switch the appliance on; the on flag in the reply then
                                // emits Two.
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        tip.setText(R.string.add_home_app_tip1);
                                        imageButton.setImageState(new int[]{0}, true);
                                        imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                write(new CmdControlHomeApp(getPassword(), homeAppType, homeAppNum, true).setOnCTDDataListener(AddHomeAppProcessActivity.this));
                                                showProgressDialog(getString(R.string.wait));
                                            }
                                        });
                                    }
                                };
                            case Two:
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        // Step Two: No errors the stream, which removes the
                                        // appliance; Yes moves on to Three. Touching outside does
                                        // not close the dialog.
                                        CustomAlertDialog dialog = new CustomAlertDialog(AddHomeAppProcessActivity.this);
                                        dialog.setMessage(R.string.add_home_app_dialog1)
                                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        showErrorToast(R.string.failed_try_again);
                                                        // Once the stream has terminated its subscriber is
                                                        // gone, so a late tap emits nothing more.
                                                        if (flowableProcessor.hasSubscribers()) {
                                                            flowableProcessor.onError(new Exception());
                                                        }
                                                    }
                                                })
                                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        flowableProcessor.onNext(Step.Three);
                                                    }
                                                });

                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                };
                            case Three:
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        // Step Three: the same button now sends an off command,
                                        // and its reply emits Four.
                                        imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                write(new CmdControlHomeApp(getPassword(), homeAppType, homeAppNum, false).setOnCTDDataListener(AddHomeAppProcessActivity.this));
                                                showProgressDialog(getString(R.string.wait));
                                            }
                                        });

                                        // Shrinks the layout's width to zero about its centre over
                                        // 500 ms, with the height unchanged; the pivot is in
                                        // pixels, taken as integer halves of the current size.
                                        ScaleAnimation animation = new ScaleAnimation(
                                                1.0f, 0.0f,
                                                1.0f, 1.0f,
                                                viewGroup.getWidth() / 2, viewGroup.getHeight() / 2);
                                        animation.setDuration(500);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // While the layout is collapsed, the tip and the
                                                // checked image are swapped in; the layout then
                                                // grows back to full width over another 500 ms, so
                                                // the change looks like a flip.
                                                tip.setText(R.string.add_home_app_tip2);
                                                imageButton.setImageState(new int[]{android.R.attr.state_checked}, true);

                                                ScaleAnimation scaleIn = new ScaleAnimation(
                                                        0.0f, 1.0f,
                                                        1.0f, 1.0f,
                                                        viewGroup.getWidth() / 2, viewGroup.getHeight() / 2);
                                                scaleIn.setDuration(500);
                                                viewGroup.startAnimation(scaleIn);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        viewGroup.startAnimation(animation);
                                    }
                                };
                            case Four:
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        // Step Four: Yes completes the stream; No errors it, as in
                                        // step Two.
                                        CustomAlertDialog dialog = new CustomAlertDialog(AddHomeAppProcessActivity.this);
                                        dialog.setMessage(R.string.add_home_app_dialog2)
                                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        showErrorToast(R.string.failed_try_again);
                                                        if (flowableProcessor.hasSubscribers()) {
                                                            flowableProcessor.onError(new Exception());
                                                        }
                                                    }
                                                })
                                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        flowableProcessor.onComplete();
                                                    }
                                                });

                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                };
                        }
                        // Idle, or any step without a case, ends here in an exception, which
                        // reaches onError and removes the appliance.
                        throw new Exception();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        // Runs on the main thread because of observeOn, so the runnables can touch
                        // views whatever thread called onNext.
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Undoes the add on the device; the screen stays open until
                        // onCTDReceiveRemoveHomeApp closes it.
                        write(new CmdRemoveHomeApp(getPassword(), homeAppType, homeAppNum).setOnCTDDataListener(AddHomeAppProcessActivity.this));
                    }

                    @Override
                    public void onComplete() {
                        setResult(RESULT_OK);
                        // Calls the base back handling directly, since this class's onBackPressed
                        // would only error the stream; the RESULT_OK set just above goes back to
                        // AddHomeAppActivity.
                        AddHomeAppProcessActivity.super.onBackPressed();
                    }
                });


        // The first step passes the filter from Idle and shows step One.
        flowableProcessor.onNext(Step.One);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it errors the stream so that the appliance is
        // removed first. Once the stream has ended it has no subscribers, and the press is
        // ignored.
        if (flowableProcessor.hasSubscribers()) {
            flowableProcessor.onError(new Exception());
        }
    }

    @Override
    public void onCTDReceiveControlHomeApp(int type, int result, boolean on) {
        // The result argument is not checked; only the on flag picks the step, true after the on
        // command and false after the off command.
        cancelProgressDialog();

        flowableProcessor.onNext(on ? Step.Two : Step.Four);
    }

    @Override
    public void onCTDReceiveRemoveHomeApp(int type, int result) {
        // Closes without setting a result, so AddHomeAppActivity stays open.
        super.onBackPressed();
    }


    /**
     * Maps type codes to large images using the same codes as AddHomeAppActivity.getType; an
     * unknown code shows the air conditioner.
     */
    private int getDrawableId(int type) {
        switch (type) {
            case 1:
                return R.drawable.big_plug;
            case 2:
                return R.drawable.big_air_con;
            case 3:
                return R.drawable.big_light;
            case 4:
                return R.drawable.big_television;
        }
        return R.drawable.big_air_con;
    }
}
