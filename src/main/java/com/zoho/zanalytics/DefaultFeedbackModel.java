/*
 * Drives a two-sided feedback card: one side holds the screenshot editor with its floating action
 * button, the other the text entry and attachment area, and a flip animation switches between
 * them. flipView runs FlipAnimation on the card container. Its listener disables the next and back
 * buttons, then reads currentFaceState when the flip ends to choose which layout setup to run, and
 * re-enables the buttons. showScreenShot and showFeedback set visibilities, toggle the soft
 * keyboard and update currentFaceState, a state they share with the listener and onRetakeClick.
 * The public drawable getters load resources through Utils.getContext(), and the click handlers
 * pass work to inherited methods such as dismissFeedback and onSubmitClicked.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class DefaultFeedbackModel extends BaseFeedbackModel
{

    /**
     * Starts as SCREEN_SHOT. The flip listener switches on it, and showScreenShot, showFeedback
     * and onRetakeClick overwrite it, so it decides which setup runs when the next flip ends.
     */
    CURRENT_FACE_STATES currentFaceState = CURRENT_FACE_STATES.SCREEN_SHOT;

    enum CURRENT_FACE_STATES
    {
        SCREEN_SHOT,
        FEEDBACK
    }


    private void showScreenShot(ShakeBinding binding)
    {
        binding.editLayout.setVisibility(View.VISIBLE);
        binding.attachLayout.setVisibility(View.VISIBLE);
        binding.helloFab.setVisibility(View.GONE);

        binding.screenshotLayout.setVisibility(View.GONE);
        binding.undoLayout.setVisibility(View.GONE);
        binding.redoLayout.setVisibility(View.GONE);

        // The mail row is shown and the anonymous switch turned on only when the stored email is
        // non-null, non-empty and matches Patterns.EMAIL_ADDRESS. Otherwise those views keep
        // whatever state they already had.
        UInfo aUInfo = BasicInfo.getUserInfo();
        if(aUInfo != null && aUInfo.getEmail() != null && !aUInfo.getEmail().equals("")  && Patterns.EMAIL_ADDRESS.matcher(aUInfo.getEmail()).matches())
        {
            binding.mailDetailLayout.setVisibility(View.VISIBLE);
            binding.emailView.setText(aUInfo.getEmail());
            binding.anonymousSwitch.setChecked(true);
        }
        // Runs only when the back of the card is gone. The nested showFeedback call then tests the
        // face layout instead, so while just one side is gone the two methods do not call each
        // other back. The layouts end up as showFeedback sets them, the keyboard is hidden, and
        // the state stays SCREEN_SHOT.
        if(binding.cardBackLayout.getVisibility() == View.GONE)
        {
            showFeedback(binding);
            hideKeyboard(binding.feedbackEditText);

            currentFaceState = CURRENT_FACE_STATES.SCREEN_SHOT;
        }

    }

    private void showFeedback(ShakeBinding binding)
    {
        binding.editLayout.setVisibility(View.GONE);
        binding.attachLayout.setVisibility(View.GONE);
        binding.screenshotLayout.setVisibility(View.VISIBLE);
        binding.touchView.refresh();
        binding.helloFab.setVisibility(View.VISIBLE);

        // Mirrors the check in showScreenShot. When the face is gone, it reapplies
        // showScreenShot's layouts, focuses the text field, opens the keyboard and records
        // FEEDBACK.
        if(binding.cardFaceLayout.getVisibility() == View.GONE)
        {
            showScreenShot(binding);
            showKeyboard(binding.feedbackEditText);

            currentFaceState = CURRENT_FACE_STATES.FEEDBACK;
        }

    }

    private void disableButtons(ShakeBinding binding)
    {
        binding.nextButton.setEnabled(false);
        binding.backButton.setEnabled(false);
    }

    private void enableButtons(ShakeBinding binding)
    {
        binding.nextButton.setEnabled(true);
        binding.backButton.setEnabled(true);
    }

    /**
     * Builds a fresh FlipAnimation on each call, so the turn direction is decided from the current
     * visibility every time.
     */
    private void flipView()
    {
        final ShakeBinding binding = (ShakeBinding) getBinding();

        final FlipAnimation flipAnimation = new FlipAnimation(binding.cardFaceLayout, binding.cardBackLayout);

        // When the face is already gone, the back is what is showing. swapViews makes the back
        // rotate out and the face rotate in, turning the other way.
        if(binding.cardFaceLayout.getVisibility() == View.GONE)
        {
            flipAnimation.swapViews();
        }

        binding.cardContainer.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                disableButtons(binding);

                // In SCREEN_SHOT the keyboard is hidden before the card turns. FEEDBACK does
                // nothing here and opens the keyboard only after the flip ends.
                switch (currentFaceState)
                {
                    case SCREEN_SHOT:
                        hideKeyboard(binding.feedbackEditText);
                        break;
                    case FEEDBACK:
                        break;
                }
            }

            public void onAnimationEnd(Animation animation)
            {
                // SCREEN_SHOT leads to showFeedback, and FEEDBACK leads to showScreenShot followed
                // by the keyboard. Either setup may itself rewrite currentFaceState through its
                // visibility check.
                switch (currentFaceState)
                {
                    case SCREEN_SHOT:
                        showFeedback(binding);
                        break;
                    case FEEDBACK:
                        showScreenShot(binding);
                        showKeyboard(binding.feedbackEditText);
                        break;
                }
                // The buttons were disabled at animation start and come back only once the new
                // side is laid out, so next and back cannot act mid-flip.
                enableButtons(binding);

            }

            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Maps the fab's open, close and move events to the inherited screenshot, back and cancel
     * handlers, passing each the same view the tab click supplied.
     */
    private void attachFabListener(final View view)
    {
        ShakeBinding binding = (ShakeBinding) getBinding();
        binding.helloFab.setFabClickListener(view, new JpFabClickListener()
        {
            public void onFabOpen()
            {
                onScreenshotClicked(view);
            }

            public void onFabClose()
            {
                onBackClicked(view);
            }

            public void onFabMove()
            {
                onCancelClicked(view);
            }
        });
    }

    private void hideKeyboard(View target)
    {
        if(target != null)
        {
            InputMethodManager imm = (InputMethodManager) Utils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Expects a non-null target. Focus is requested first so the input method has a focused view
     * to show the keyboard for.
     */
    private void showKeyboard(View target)
    {
        InputMethodManager imm = (InputMethodManager) Utils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        target.requestFocus();
        imm.showSoftInput(target, 0);
    }

    public Drawable getTransparentDrawable()
    {
        return Utils.getContext().getResources().getDrawable(android.R.color.transparent);
    }

    public Drawable getRoundRectDrawable()
    {
        return Utils.getContext().getResources().getDrawable(R.drawable.janalytics_round_rect);
    }

    public Drawable getScribbleDrawable()
    {
        return Utils.getContext().getResources().getDrawable(R.drawable.janalytics_ic_scribble);
    }

    /**
     * When the mail row is visible and the anonymous switch is on, a non-empty user id becomes the
     * feedback title, or failing that a non-empty email becomes the description. In both cases the
     * method returns without calling onSubmitClicked. Every other case falls through to
     * onSubmitClicked, including a user with neither value.
     */
    public void submitFeedback(View view)
    {
        if (((ShakeBinding) getBinding()).mailDetailLayout.getVisibility() == View.VISIBLE && ((ShakeBinding) getBinding()).anonymousSwitch.isChecked())
        {
            UInfo aUInfo = BasicInfo.getUserInfo();
            if (aUInfo != null && aUInfo.getUserId() != null && !aUInfo.getUserId().equals(""))
            {
                setFeedbackTitle(aUInfo.getUserId());
                return;
            } else if (aUInfo != null && aUInfo.getEmail() != null && !aUInfo.getEmail().equals(""))
            {
                setFeedbackDescription(aUInfo.getEmail());
                return;
            }
        }

        onSubmitClicked(view);
    }

    public Drawable getBlurDrawable()
    {
        return Utils.getContext().getResources().getDrawable(R.drawable.janalytics_ic_blur);
    }

    /**
     * Each tab click hands the fab a new listener bound to the clicked view, so fab events act on
     * the tab clicked last.
     */
    public void onFirstTabClick(View view)
    {
        attachFabListener(view);
    }

    public Drawable getArrowDrawable()
    {
        return Utils.getContext().getResources().getDrawable(R.drawable.janalytics_ic_arrow);
    }

    public void onSecondTabClick(View view)
    {
        attachFabListener(view);
    }

    public void onThirdTabClick(View view)
    {
        attachFabListener(view);
    }

    /**
     * The feedback is dismissed before the flip starts. The flip direction still follows whichever
     * card side is currently gone.
     */
    public void onCloseClick(View view)
    {
        dismissFeedback();
        flipView();
    }

    /**
     * Forcing SCREEN_SHOT makes the flip's start handler hide the keyboard and its end handler run
     * showFeedback.
     */
    public void onRetakeClick(View view)
    {
        currentFaceState = CURRENT_FACE_STATES.SCREEN_SHOT;
        flipView();
    }
}
