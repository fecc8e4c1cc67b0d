/*
 * Bridges asynchronous Retrofit calls on VallelixService to caller-supplied listeners, and writes
 * some results to the local database and SharedPreferences before reporting success. Each public
 * method enqueues one call and routes transport failures straight to the ErrorListener. Except in
 * getNetwork, a completed call with an unsuccessful HTTP status is wrapped in an HttpException and
 * sent there too. getNetworkAggregate persists the whole aggregate through storeNetwork. The
 * terms, privacy and legal-notice fetches patch the cached network record through read, update and
 * write-back helpers. getNetwork saves feature toggles instead, and accepting terms clears a
 * pending-terms preference flag.
 */
package com.vallelix.storage.repository.network;

import android.content.SharedPreferences;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.module.data.model.api.response.LegalNoticeResponse;
import com.vallelix.module.data.model.api.response.NetworkAggregateResponse;
import com.vallelix.module.data.model.api.response.NetworkCollectionResponse;
import com.vallelix.module.data.model.api.response.NetworkResponse;
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse;
import com.vallelix.module.data.model.api.response.TermsResponse;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.FeatureAnnouncementRepository;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NetworkRepositoryImpl implements NetworkRepository {

    private VallelixService service;
    private IDBHandler dbHandler;
    /**
     * This class writes two keys here: "has_pending_terms" is removed after terms are accepted,
     * and "GLOBAL_USER_EID" is set from each stored aggregate. The field is final, unlike the
     * other collaborators, though none of them is reassigned after construction.
     */
    private final SharedPreferences preferences;
    private FeatureAnnouncementRepository featureAnnouncementRepository;
    private FeatureToggleRepository featureToggleRepository;

    /**
     * Stores the collaborators as given, without null checks, so a null argument only shows up
     * when a later callback first uses it.
     */
    public NetworkRepositoryImpl(
        VallelixService service,
        IDBHandler dbHandler,
        SharedPreferences preferences,
        FeatureAnnouncementRepository featureAnnouncementRepository,
        FeatureToggleRepository featureToggleRepository
    ) {
        this.service = service;
        this.dbHandler = dbHandler;
        this.preferences = preferences;
        this.featureAnnouncementRepository = featureAnnouncementRepository;
        this.featureToggleRepository = featureToggleRepository;
    }

    /**
     * Fetches the aggregate for one network. On success, the local store writes and the latest
     * feature announcement are issued before the listener receives the aggregate.
     */
    @Override
    public void getNetworkAggregate(final String networkEid, String timezone, final NetworkAggregateListener listener, final ErrorListener errorListener) {
        // networkEid is final because the anonymous callback reads it later in storeNetwork;
        // timezone is used only here to build the call.
        service.getNetworkAggregate(networkEid, timezone).enqueue(new Callback<NetworkAggregateResponse>() {
            @Override
            public void onResponse(Call<NetworkAggregateResponse> call, Response<NetworkAggregateResponse> response) {
                // A completed call with a non-2xx status is not a transport failure, so it is
                // turned into an HttpException carrying the response and sent to the same
                // ErrorListener as network errors.
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                NetworkAggregateResponse aggregate = response.body();
                storeNetwork(networkEid, aggregate);
                featureAnnouncementRepository.saveMostRecentAnnouncement(aggregate.getFeatureAnnouncement());
                listener.onSuccess(aggregate);
            }

            @Override
            public void onFailure(Call<NetworkAggregateResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    @Override
    public void getNetwork(String networkEid, final NetworkListener listener, final ErrorListener errorListener) {
        service.getNetwork(networkEid).enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                NetworkResponse network = response.body();
                // Feature toggles are saved only when both the body and its feature list exist.
                // The listener is called on every onResponse, and is handed the body even when it
                // is null.
                if (network != null && network.getFeatures() != null) {
                    featureToggleRepository.saveNetworkToggles(network.getFeatures());
                }
                listener.onSuccess(network);
            }

            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    /**
     * Reports only the network list extracted from the collection body, not the wrapper response.
     */
    @Override
    public void getNetworks(final NetworkCollectionListener listener, final ErrorListener errorListener) {
        service.getNetworks().enqueue(new Callback<NetworkCollectionResponse>() {
            @Override
            public void onResponse(Call<NetworkCollectionResponse> call, Response<NetworkCollectionResponse> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                listener.onSuccess(response.body().getNetworks());
            }

            @Override
            public void onFailure(Call<NetworkCollectionResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    /**
     * The cached network record is patched with the new terms before the listener sees them. If
     * that network is not cached, only the listener is informed.
     */
    @Override
    public void getCurrentTerms(final String networkEid, final TermsOfServiceListener listener, final ErrorListener errorListener) {
        service.getCurrentTerms(networkEid).enqueue(new Callback<TermsResponse>() {
            @Override
            public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                TermsResponse terms = response.body();
                updateNetworkTerms(terms, networkEid);
                listener.onSuccess(terms);
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    /**
     * Same shape as getCurrentTerms, but patches the cached network's privacy statement.
     */
    @Override
    public void getCurrentPrivacyStatement(final String networkEid, final PrivacyStatementListener listener, final ErrorListener errorListener) {
        service.getCurrentPrivacyStatement(networkEid).enqueue(new Callback<PrivacyStatementResponse>() {
            @Override
            public void onResponse(Call<PrivacyStatementResponse> call, Response<PrivacyStatementResponse> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                PrivacyStatementResponse privacyStatement = response.body();
                updateNetworkPrivacyStatement(privacyStatement, networkEid);
                listener.onSuccess(privacyStatement);
            }

            @Override
            public void onFailure(Call<PrivacyStatementResponse> call, Throwable throwable) {
                errorListener.onFailure(throwable);
            }
        });
    }

    /**
     * Same shape again, for the legal notice.
     */
    @Override
    public void getCurrentLegalNotice(final String networkEid, final LegalNoticeListener listener, final ErrorListener errorListener) {
        service.getCurrentLegalNotice(networkEid).enqueue(new Callback<LegalNoticeResponse>() {
            @Override
            public void onResponse(Call<LegalNoticeResponse> call, Response<LegalNoticeResponse> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                LegalNoticeResponse legalNotice = response.body();
                updateNetworkLegalNotice(legalNotice, networkEid);
                listener.onSuccess(legalNotice);
            }

            @Override
            public void onFailure(Call<LegalNoticeResponse> call, Throwable throwable) {
                errorListener.onFailure(throwable);
            }
        });
    }

    /**
     * The response type is Void, so the listener is passed null. The pending-terms flag is removed
     * only after a successful status, and only after the listener has run.
     */
    @Override
    public void acceptTermsOfService(String networkEid, String termsOfUseVersion, final TermsOfServiceListener listener, final ErrorListener errorListener) {
        service.acceptTermsOfService(networkEid, termsOfUseVersion).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                listener.onSuccess(null);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so reads made right after this already see the key gone.
                preferences.edit().remove("has_pending_terms").apply();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    /**
     * Mirrors acceptTermsOfService but touches no preference key.
     */
    @Override
    public void acceptPrivacyStatement(String networkEid, String privacyStatementVersion, final PrivacyStatementListener listener, final ErrorListener errorListener) {
        service.acceptPrivacyStatement(networkEid, privacyStatementVersion).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    errorListener.onFailure(new HttpException(response));
                    return;
                }
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                errorListener.onFailure(throwable);
            }
        });
    }

    /**
     * Reads the cached network, gets a record carrying the new terms from withTerms, and stores
     * that record with addNetwork. A network not found in the database is left as it is.
     */
    private void updateNetworkTerms(TermsResponse terms, String networkEid) {
        NetworkResponse network = dbHandler.getNetwork(networkEid);
        if (network != null) {
            NetworkResponse response = network.withTerms(terms);
            dbHandler.addNetwork(response);
        }
    }

    /**
     * Same read, update and write-back pattern, for the privacy statement.
     */
    private void updateNetworkPrivacyStatement(PrivacyStatementResponse privacyStatement, String networkEid) {
        NetworkResponse network = dbHandler.getNetwork(networkEid);
        if (network != null) {
            NetworkResponse response = network.withPrivacyStatement(privacyStatement);
            dbHandler.addNetwork(response);
        }
    }

    private void updateNetworkLegalNotice(LegalNoticeResponse legalNotice, String networkEid) {
        NetworkResponse network = dbHandler.getNetwork(networkEid);
        if (network != null) {
            NetworkResponse response = network.withLegalNotice(legalNotice);
            dbHandler.addNetwork(response);
        }
    }

    /**
     * Replaces the locally stored view of the network with the aggregate's contents: user profile,
     * network record, groups, group types and apps, followed by the user account id.
     */
    private void storeNetwork(String networkEid, NetworkAggregateResponse aggregate) {
        dbHandler.replaceUser(aggregate.getNetworkProfile(), true);
        dbHandler.addNetwork(aggregate.getNetwork());
        // Groups are cleared before the new ones are added, so only the aggregate's groups remain
        // rather than a union with groups stored earlier.
        dbHandler.clearGroups();
        dbHandler.addGroups(aggregate.getMyGroups());
        // Group types and apps are replaced per networkEid, whereas groups are cleared without any
        // network argument.
        dbHandler.replaceGroupTypes(aggregate.getGroupTypes(), networkEid);
        dbHandler.replaceApps(aggregate.getApps(), networkEid);
        preferences.edit().putString("GLOBAL_USER_EID", aggregate.getUserAccountId()).apply();
    }

}
