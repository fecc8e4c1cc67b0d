/*
 * Fetches a user with the device's default time-zone id and saves a mapped copy into a second user
 * repository. It then reports whether the fetched user is the logged-in one. observeUser wraps the
 * callback-based getUser in an RxJava Single, and getActiveUser reads the current user directly.
 */
package com.vallelix.usecase;

import com.vallelix.module.data.model.api.response.UserResponse;
import com.vallelix.module.data.model.domain.ModelMappersKt;
import com.vallelix.storage.repository.user.UserRepository;
import com.vallelix.util.DateTimeProvider;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Use case class responsible for retrieving of user information.
 */
public class GetUserUseCase {

    public interface Listener {
        void onSuccess(UserResponse user, boolean isCurrentUser);
        void onFailure(Throwable throwable);
    }

    private final UserRepository userRepository;
    /**
     * A different UserRepository type, from the storage.repository package; after each successful
     * fetch it only receives a save of the mapped model.
     */
    private com.vallelix.storage.repository.UserRepository userRepositoryRx;
    private DateTimeProvider dateTimeProvider;

    public GetUserUseCase(UserRepository userRepository, com.vallelix.storage.repository.UserRepository userRepositoryRx, DateTimeProvider dateTimeProvider) {
        this.userRepository = userRepository;
        this.userRepositoryRx = userRepositoryRx;
        this.dateTimeProvider = dateTimeProvider;
    }

    public Single<UserResponse> observeUser(String networkEid, String userEid) {
        return Single.create((SingleEmitter<UserResponse> emitter) ->
            getUser(networkEid, userEid, new Listener() {
                @Override
                public void onSuccess(UserResponse user, boolean isCurrentUser) {
                    emitter.onSuccess(user);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // tryOnError rather than onError, so an error that arrives after the Single is
                    // disposed does not go to RxJava's global error handler.
                    emitter.tryOnError(throwable);
                }
            })
        );
    }

    public void getUser(String networkEid, String userEid, final Listener listener) {
        String zoneId = dateTimeProvider.getDefaultZoneId().getId();
        userRepository.getUser(networkEid, userEid, zoneId, user -> {
                userRepositoryRx.saveUser(ModelMappersKt.toModel(user));
                UserResponse loggedInUser = userRepository.getCurrentUser();
                // The flag compares eids, not object identity, and the save above finishes before
                // the listener is told.
                listener.onSuccess(user, user.getEid().equals(loggedInUser.getEid()));
            }, listener::onFailure);
    }

    public UserResponse getActiveUser() {
        return userRepository.getCurrentUser();
    }
}
