/*
 * Lets the user request a password-reset email for an address typed into an autocompleting field.
 * The field starts with the trimmed USERNAME extra and offers stored login usernames as
 * suggestions. It is checked on every change, which shows a quiet error and disables the button,
 * and again on submit, which shows the error and moves focus to the field. A valid submit hides
 * the form behind a progress bar and calls userRepository.forgotPassword. Its success callback
 * shows a toast and closes the screen. Its error callback turns the error into a field message or
 * a toast and brings the form back. Both callbacks do nothing once the activity is finishing.
 */
package com.vallelix.ui.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.vallelix.extensions.makeStatusBarTransparent
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.UiUtils
import com.vallelix.util.ValidationUtils
import com.vallelix.util.helper.SimpleTextWatcher

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_forgot_password.*

import nl.vallelix.facilicom.R

class ForgotPasswordActivity : Activity() {

    companion object {
        @JvmField
        val TAG: String = ForgotPasswordActivity::class.java.name
    }

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var userRepository: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills sharedStorageUtils and userRepository, which initEmailView uses right away.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        setContentView(R.layout.activity_forgot_password)
        initEmailView()
        resetPasswordButton.setOnClickListener { attemptRequestPassword() }
        backToLoginButtonView.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the form shown and the progress bar hidden when the screen is torn down.
        setProgressVisibility(false)
    }

    private fun initEmailView() {
        // A missing extra gives null, which onEmailChanged treats as an empty field: a
        // required-field error and a disabled button.
        val username = intent.getStringExtra("USERNAME")?.trim()
        emailTextView.setText(username)

        // The text watcher is only added further down, so it never sees the prefilled text; this
        // call checks that text once by hand.
        onEmailChanged(username)

        // load autocomplete list from shared storage
        val autoCompleteList = sharedStorageUtils.getUsernamesForLoginAutocomplete()
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, autoCompleteList)
        emailTextView.setAdapter(adapter)

        // Checks the address again after every edit, using the quiet error path that leaves focus
        // where it is.
        emailTextView.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onEmailChanged(editable.toString())
            }
        })

        // Go or Enter on the keyboard submits just like the button; returning true marks the
        // action as handled.
        emailTextView.setOnEditorActionListener { _, actionId, event ->
            if (UiUtils.isKeyboardActionGoOrEnter(actionId, event)) {
                attemptRequestPassword()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * For example, "abc" fails isValidEmail, so the field shows the invalid-email error and the
     * button turns off until the text becomes a valid address.
     */
    private fun onEmailChanged(email: String?) {
        if (email.isNullOrEmpty()) {
            showEmailErrorNonIntrusively(getString(R.string.ERROR_FIELD_REQUIRED))
            resetPasswordButton.isEnabled = false
        } else if (!ValidationUtils.isValidEmail(email)) {
            showEmailErrorNonIntrusively(getString(R.string.ERROR_INVALID_EMAIL))
            resetPasswordButton.isEnabled = false
        } else {
            // Valid email: clear the error and enable the reset button
            clearEmailError()
            resetPasswordButton.isEnabled = true
        }
    }

    private fun attemptRequestPassword() {
        UiUtils.hideSoftKeyboard(this)
        val enteredText = emailTextView.text.toString()

        // the username should be a trimmed version of the String
        val email = enteredText.trim()
        // Writing the trimmed text back fires the watcher, so the quiet check also runs on the
        // trimmed value.
        emailTextView.setText(email)

        // Check for a valid email address
        if (email.isEmpty()) {
            showEmailError(getString(R.string.ERROR_FIELD_REQUIRED))
        } else if (!ValidationUtils.isValidEmail(email)) {
            showEmailError(getString(R.string.ERROR_INVALID_EMAIL))
        } else {
            clearEmailError()
            requestPasswordReset(email)
        }
    }

    private fun setProgressVisibility(isProgressVisible: Boolean) {
        // Animates form visibility transition
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        // Visibility is set at once and again when the animation ends. The fade starts from the
        // view's current alpha, so switching again mid-fade still ends in the right state.
        scrollView.visibility = if (isProgressVisible) View.GONE else View.VISIBLE
        scrollView.animate().setDuration(shortAnimTime.toLong()).alpha(
                (if (isProgressVisible) 0 else 1).toFloat()
        ).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                scrollView.visibility = if (isProgressVisible) View.GONE else View.VISIBLE
            }
        })

        // Animates progress bar visibility
        progressBar.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
        progressBar.animate().setDuration(shortAnimTime.toLong()).alpha(
                (if (isProgressVisible) 1 else 0).toFloat()
        ).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                progressBar.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
            }
        })
    }

    private fun requestPasswordReset(email: String) {
        setProgressVisibility(true)
        // The progress bar stays up until one of the two callbacks runs.
        userRepository.forgotPassword(email, { onSuccess() }, { throwable -> onError(throwable) })
    }

    private fun onSuccess() {
        // Ignore the result once the activity is finishing
        if (isFinishing) {
            return
        }

        Toast.makeText(applicationContext, R.string.FORGOT_PASSWORD_ALERT_SUCCESS_DESCRIPTION, Toast.LENGTH_LONG)
            .show()
        // The toast uses the application context, so it outlives this finishing activity.
        finish()
    }

    private fun onError(error: Throwable) {
        // Ignore the result once the activity is finishing
        if (isFinishing) {
            return
        }

        if (error is ApiError && error.code == ApiError.Code.UNKNOWN_EMAIL_ADDRESS) {
            // set error when email address is not recognized
            showEmailError(getString(R.string.ERROR_UNKNOWN_EMAIL_ADDRESS))
        } else if (error is ApiError) {
            // other API error -> show toast indicating no connection
            Toast.makeText(applicationContext, R.string.ERROR_NO_CONNECTION, Toast.LENGTH_LONG).show()
        } else {
            // something went wrong -> show toast indicating this
            Toast.makeText(applicationContext, R.string.ERROR_REQUESTING_PASSWORD, Toast.LENGTH_LONG).show()
        }

        // Only the failure path brings the form back; success closes the screen instead.
        setProgressVisibility(false)
    }

    private fun showEmailErrorNonIntrusively(errorMessage: String) {
        // The red tint is only applied when no error is showing yet, so swapping one message for
        // another keeps the existing tint.
        if (emailTextInputLayout.error == null) {
            emailTextView.background.setColorFilter(
                ContextCompat.getColor(this, R.color.error),
                PorterDuff.Mode.SRC_ATOP)
        }
        emailTextInputLayout.error = errorMessage
    }

    private fun showEmailError(errorMessage: String) {
        showEmailErrorNonIntrusively(errorMessage)
        emailTextView.requestFocus()
    }

    private fun clearEmailError() {
        emailTextInputLayout.error = null
        // White with MULTIPLY leaves every color unchanged, which removes the red tint.
        emailTextView.background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }
}
