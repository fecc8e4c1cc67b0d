/*
 * Logs a user in through AuthRepository and, once the repository reports success, tells
 * PushRegistrar before notifying the caller's Listener.
 */
package com.vallelix.usecase;

import com.vallelix.controller.push.PushRegistrar;
import com.vallelix.storage.repository.auth.AuthRepository;

public class LoginUseCase {

    private final AuthRepository repository;
    private final PushRegistrar pushRegistrar;

    public LoginUseCase(AuthRepository repository, PushRegistrar pushRegistrar) {
        this.repository = repository;
        this.pushRegistrar = pushRegistrar;
    }

    public void login(final String username, final String password, final Listener listener) {
        repository.login(username, password,
                () -> {
                    pushRegistrar.onLoggedIn();
                    listener.onSuccess();
                },
                error -> listener.onFailure(error));
    }

    public interface Listener {
        void onSuccess();

        void onFailure(Throwable throwable);
    }
}
