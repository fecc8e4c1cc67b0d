/*
 * Shows the sign-in screen and suggests stored usernames. A click hides the old error, disables
 * the button and passes the trimmed username and the untrimmed password to LoginUseCase.
 */
package com.vallelix.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.usecase.LoginUseCase
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** The launcher: the sign-in screen. */
class LoginActivity : AppCompatActivity() {

    @Inject
    lateinit var loginUseCase: LoginUseCase

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val username = findViewById<AutoCompleteTextView>(R.id.usernameTextView)
        val password = findViewById<EditText>(R.id.passwordEditText)
        val error = findViewById<TextView>(R.id.loginErrorTextView)
        val loginButton = findViewById<Button>(R.id.loginButton)
        username.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,
            sharedStorageUtils.getUsernamesForLoginAutocomplete()))

        loginButton.setOnClickListener {
            error.visibility = View.GONE
            loginButton.isEnabled = false
            // Only the username is trimmed. The password is sent exactly as typed.
            loginUseCase.login(username.text.toString().trim(), password.text.toString(), object : LoginUseCase.Listener {
                override fun onSuccess() {
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing the activity keeps Back from returning to sign-in after
                    // MainActivity opens.
                    finish()
                }

                override fun onFailure(throwable: Throwable) {
                    // Re-enables the button for another try. The error text stays generic and the
                    // throwable is not shown.
                    loginButton.isEnabled = true
                    error.visibility = View.VISIBLE
                }
            })
        }
        findViewById<View>(R.id.forgotPasswordButton).setOnClickListener {
            // Passes the raw, untrimmed username under USERNAME.
            startActivity(Intent(this, ForgotPasswordActivity::class.java)
                .putExtra("USERNAME", username.text.toString()))
        }
    }
}
