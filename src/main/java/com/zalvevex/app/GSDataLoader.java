/*
 * Wraps each server request the app makes in one method: it fills a GSDictionary with the stored
 * user token, or a demo flag when MainActivity.DEMO_MODE is set, plus the request's own fields,
 * then initialises an ApiMethod with an ApiResponseHandler bound to the activity and calls it.
 * Results come back through that handler. On success the typed response is cast and either stored
 * in the caller's GSCallback through setCallbackedObject or written into a model the caller passed
 * in, and then onSuccess runs; failures go to onError. Several results are also published to
 * GSAppContext under string keys that other code reads back. Startup runs as one chain: user data,
 * settings, balance, nearby matches and notifications in turn, then a poll for the user's clubs,
 * while location lookups share two static fields across all instances.
 */
package com.zalvevex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.api.AddPlayerApiMethod;
import com.zalvevex.api.AnswerNotificationApiMethod;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.api.CreateStadiumMethod;
import com.zalvevex.api.CreateTrainingApiMethod;
import com.zalvevex.api.EditPlayerApiMethod;
import com.zalvevex.api.FollowApiMethod;
import com.zalvevex.api.GetBalanceHistoryMethod;
import com.zalvevex.api.GetBalanceMethod;
import com.zalvevex.api.GetChatMessagesApiMethod;
import com.zalvevex.api.GetChatsApiMethod;
import com.zalvevex.api.GetClubGathertoolInfoMethod;
import com.zalvevex.api.GetClubInfoApiMethod;
import com.zalvevex.api.GetClubsApiMethod;
import com.zalvevex.api.GetEpisodesApiMethod;
import com.zalvevex.api.GetEventLogApiMethod;
import com.zalvevex.api.GetFavTournamentsApiMethod;
import com.zalvevex.api.GetGoalScoresApiMethod;
import com.zalvevex.api.GetInvoicesMethod;
import com.zalvevex.api.GetLineUpsApiMethod;
import com.zalvevex.api.GetMatchInfoApiMethod;
import com.zalvevex.api.GetMatchTypesApiMethod;
import com.zalvevex.api.GetMatchesApiMethod;
import com.zalvevex.api.GetMessagesApiMethod;
import com.zalvevex.api.GetMyTournamentsApiMethod;
import com.zalvevex.api.GetNearestStadiumsApiMethod;
import com.zalvevex.api.GetNewMessagesApiMethod;
import com.zalvevex.api.GetNotificationInfoApiMethod;
import com.zalvevex.api.GetNotificationsApiMethod;
import com.zalvevex.api.GetStandingsApiMethod;
import com.zalvevex.api.GetTeamPlayersApiMethod;
import com.zalvevex.api.GetTourMatchesApiMethod;
import com.zalvevex.api.GetToursApiMethod;
import com.zalvevex.api.GetUnreadChatsCountApiMethod;
import com.zalvevex.api.GetUnreadMessagesCountApiMethod;
import com.zalvevex.api.GetUserDataApiMethod;
import com.zalvevex.api.GetUserSettingsApiMethod;
import com.zalvevex.api.InvitePlayersApiMethod;
import com.zalvevex.api.LogoutApiMethod;
import com.zalvevex.api.PayInvoiceMethod;
import com.zalvevex.api.SaveMatchDetailsApiMethod;
import com.zalvevex.api.SaveUserSettingsApiMethod;
import com.zalvevex.api.SearchClubsApiMethod;
import com.zalvevex.api.SearchStadiumsApiMethod;
import com.zalvevex.api.SearchTournirsApiMethod;
import com.zalvevex.api.SendChatMessageApiMethod;
import com.zalvevex.api.SendClubMessageApiMethod;
import com.zalvevex.api.SetMatchScoreApiMethod;
import com.zalvevex.api.SubscribeGathertoolMethod;
import com.zalvevex.api.SubscribeGathertoolTrialMethod;
import com.zalvevex.api.UnfollowApiMethod;
import com.zalvevex.api.response.AddPlayerResponse;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.response.BalanceHistoryResponse;
import com.zalvevex.api.response.ChatsResponse;
import com.zalvevex.api.response.ClubResponse;
import com.zalvevex.api.response.ClubSearchResponse;
import com.zalvevex.api.response.ClubsResponse;
import com.zalvevex.api.response.CreateTrainingResponse;
import com.zalvevex.api.response.EpisodesResponse;
import com.zalvevex.api.response.GathertoolResponse;
import com.zalvevex.api.response.GoalScoresResponse;
import com.zalvevex.api.response.InvoicesResponse;
import com.zalvevex.api.response.LineUpsResponse;
import com.zalvevex.api.response.LogResponse;
import com.zalvevex.api.response.MatchInfoResponse;
import com.zalvevex.api.response.MatchTypesResponse;
import com.zalvevex.api.response.MatchesResponse;
import com.zalvevex.api.response.MessagesResponse;
import com.zalvevex.api.response.NewMessagesResponse;
import com.zalvevex.api.response.NewStadiumResponse;
import com.zalvevex.api.response.NotificationsResponse;
import com.zalvevex.api.response.PersonsResponse;
import com.zalvevex.api.response.ResultResponse;
import com.zalvevex.api.response.SendMessageResponse;
import com.zalvevex.api.response.StadiumsResponse;
import com.zalvevex.api.response.StandingsResponse;
import com.zalvevex.api.response.SubscribeGathertoolResponse;
import com.zalvevex.api.response.TournamentsResponse;
import com.zalvevex.api.response.TournirSearchResponse;
import com.zalvevex.api.response.ToursResponse;
import com.zalvevex.api.response.UnreadChatsResponse;
import com.zalvevex.api.response.UnreadMessagesResponse;
import com.zalvevex.api.response.UserDataResponse;
import com.zalvevex.api.response.UserSettingsResponse;
import com.zalvevex.api.util.GSDictionary;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSConversation;
import com.zalvevex.models.GSEpisode;
import com.zalvevex.models.GSGoalScore;
import com.zalvevex.models.GSInvoice;
import com.zalvevex.models.GSLog;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSMessage;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.GSPerson;
import com.zalvevex.models.GSStadium;
import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.models.GSTour;
import com.zalvevex.models.GSTournament;
import com.zalvevex.models.GSTransaction;
import com.zalvevex.models.GSUser;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.GSSettings;
import com.zalvevex.util.GSWaitable;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A loader holds only the activity it was built with. That activity goes to every
 * ApiResponseHandler and is used for permission checks, system services and string resources, so a
 * loader should not outlive it. On paths that return data, the callback's object is set before
 * onSuccess is called, so callers read callbackedObject inside onSuccess.
 */
public class GSDataLoader {

    private Activity activity;
    /**
     * Static, so one listener is shared by all loaders: startTrackingLocation replaces it and
     * stopTrackingLocation unregisters whichever one was stored last.
     */
    private static LocationListener locationListener;
    /**
     * Holds the last fix seen by the tracking listener, or the cached GPS reading taken in
     * startTrackingLocation. It persists across instances and is the fallback when
     * getCurrentLocation throws.
     */
    private static Location currentLocation;

    public GSDataLoader(Activity activity) {
        this.activity = activity;
    }


    /**
     * First link of the startup chain. With stopAfterUserData true, only the profile is fetched.
     * With false, success moves on through settings, balance, nearest matches and notifications,
     * and the callback's onSuccess comes only at the very end. A failure in any step before
     * notifications ends the chain with callback.onError, and the later steps never run.
     */
    public void loadUserData(final GSCallback callback, final boolean stopAfterUserData)
    {

        GSDictionary parameters = new GSDictionary();
        // The token is read from settings on each call, so a loader picks up a token stored after
        // it was created.
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetUserDataApiMethod method = new GetUserDataApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                UserDataResponse udres = (UserDataResponse) response;
                // Published as user_info before the next request starts, so code that reads
                // GSAppContext during the rest of the chain already sees the new user.
                GSAppContext.registerInstance(new GSUser(udres), "user_info");

                if( stopAfterUserData )
                    callback.onSuccess();
                else
                    loadUserSettings(callback);

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                // The handler's alarm flag is dropped here, as in most methods below; callers get
                // only the message and the code.
                callback.onError(errorMessage, errorCode);

            }
        });

        // init must come before call, because the handler given to init is the one that receives
        // the outcome.
        method.call();
    }

    /**
     * Second link, reached only from loadUserData with stopAfterUserData false; it is private so
     * settings are never loaded outside the chain.
     */
    private void loadUserSettings( final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetUserSettingsApiMethod method = new GetUserSettingsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                UserSettingsResponse usres = (UserSettingsResponse)response;

                // GSSettings.parseSettings turns the raw response into the settings model, which
                // is registered as user_settings for other code to read.
                GSSettings settings = GSSettings.parseSettings(usres);

                GSAppContext.registerInstance(settings, "user_settings");

                // Always continues with stopAfterBalance false, so a settings load never ends the
                // chain by itself.
                loadUserBalance(callback, false);

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();
    }

    /**
     * Public so the balance can be refreshed alone: with stopAfterBalance true, the chain stops
     * once the balance is stored. The raw response object, not a model, is registered as
     * user_balance, so anything that reads it must cast it back to the response type.
     */
    public void loadUserBalance(final GSCallback callback, final boolean stopAfterBalance)
    {
        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetBalanceMethod method = new GetBalanceMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Registered before branching, so both the single refresh and the chain leave
                // user_balance up to date before the callback or the next step runs.
                GSAppContext.registerInstance(response, "user_balance" );
                if( stopAfterBalance )
                    callback.onSuccess();
                else
                    loadMyNearestMatches(callback);

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Fetches up to 20 of the user's own matches in a window around now, built by
     * GSHelper.dateToStr with shifts of -2 and +4. They are stored as a My MatchesCollection under
     * my_matches, and the chain then moves on to notifications.
     */
    public void loadMyNearestMatches(final GSCallback callback)
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue("yln").forKey("played");
        parameters.setValue(GSMatch.Type.My.text).forKey("type");
        parameters.setValue(20).forKey("limit");
        // listdata is fixed to 1 on every match list request in this class.
        parameters.setValue(1).forKey("listdata");
        parameters.setValue(GSHelper.dateToStr(new Date(), -2)).forKey("fromdate");
        parameters.setValue(GSHelper.dateToStr(new Date(), +4)).forKey("todate");

        GetMatchesApiMethod method = new GetMatchesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                // Each successful chain run registers a new collection, replacing the earlier
                // my_matches entry.
                GSAppContext.registerInstance(new MatchesCollection(mres.getList(), GSMatch.Type.My), "my_matches" );
                loadMyNotifications(callback);

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * The one step of the chain whose failure is absorbed. On error an empty collection is
     * registered and the chain still goes on, so startup can succeed without notifications.
     */
    private void loadMyNotifications(final GSCallback callback) {
        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetNotificationsApiMethod method = new GetNotificationsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                NotificationsResponse nres = (NotificationsResponse) response;
                GSAppContext.registerInstance(
                    new NotificationsCollection(nres.getList()), "my_notifications");
                // The badge number is the size of the returned list, so an empty list sets it to
                // 0.
                GSHelper.setNotificationsNumber(activity, nres.getList().size());
                waitForUsersClubs(callback);
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                GSAppContext.registerInstance(
                        new NotificationsCollection(new ArrayList<GSNotification>()), "my_notifications");
                // The empty collection registered above means readers of my_notifications find a
                // list even after a failed load.
                waitForUsersClubs(callback);
            }
        });

        method.call();
    }


    // Polls until the user's clubs have been registered, then reports success.
    private void waitForUsersClubs(final GSCallback callback )
    {

        // finishCondition turns true only once players_clubs holds a list. loadUserClubs registers
        // one on both success and failure, so loadUserClubs must also be called for startup to
        // reach onSuccess. The check repeats with a period of 300 in whatever unit GSHelper.wait
        // uses.
        GSHelper.wait(activity, 300, new GSWaitable() {
            @Override
            public boolean finishCondition() {
                try {

                    // The unchecked cast and the size() call below both run inside the try. A null
                    // or wrongly typed entry throws, and the catch counts that as not ready yet.
                    List<GSClub> my_clubs = (List<GSClub>)GSAppContext.getInstance("players_clubs");

                    Log.d("User_Clubs: size", "" + my_clubs.size());
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }

            @Override
            public void onDone() {
                // The chain has no error exit at this point; once the clubs list shows up, the
                // startup callback succeeds.
                callback.onSuccess();
            }
        });

    }


    /**
     * Same query as loadMyNearestMatches but for the Favourite type, with an end shift of 2
     * instead of 4. The list goes straight to the caller and nothing is registered in
     * GSAppContext.
     */
    public void loadMyFavNearestMatches(final GSCallback<List<GSMatch>> callback)
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue("yln").forKey("played");
        parameters.setValue(GSMatch.Type.Favourite.text).forKey("type");
        parameters.setValue(20).forKey("limit");
        parameters.setValue(1).forKey("listdata");
        parameters.setValue(GSHelper.dateToStr(new Date(), -2)).forKey("fromdate");
        parameters.setValue(GSHelper.dateToStr(new Date(), 2)).forKey("todate");

        GetMatchesApiMethod method = new GetMatchesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                callback.setCallbackedObject(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Each of the three notification flags is sent as 1 or 0. For example, reminders on,
     * gathertool off and queries on give 1, 0 and 1. Only these three settings are written, and
     * the GSSettings object is not registered again after saving.
     */
    public void saveUserSettings( GSSettings settings, final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(settings.getSetting(GSSettings.MATCH_REMINDER).boolValue()?1:0).forKey("notifications_match_reminders");
        parameters.setValue(settings.getSetting( GSSettings.GATHER_TOOL).boolValue()?1:0).forKey("notifications_gathertool");
        parameters.setValue(settings.getSetting(GSSettings.QUERIES).boolValue()?1:0).forKey("notifications_queries");

        SaveUserSettingsApiMethod method = new SaveUserSettingsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Writes the two line-up lists into the match it is given rather than returning them. The
     * server's guest list becomes the away line-up and its home list the home line-up.
     */
    public void loadLineUpsForMatch(final GSMatch targetMatch, final GSCallback callback)
    {

        GSDictionary dic = new GSDictionary();
        dic.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // The match goes to the method's constructor; only the token travels in the parameters.
        GetLineUpsApiMethod method = new GetLineUpsApiMethod(targetMatch);
        method.init(dic, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                LineUpsResponse lres = (LineUpsResponse)response;
                targetMatch.setAwayLineUps(lres.getGuest());
                targetMatch.setHomeLineUps(lres.getHome());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);


            }
        });

        method.call();

    }

    /**
     * Runs two requests in sequence through GetTeamPlayersApiMethod, home club first and then away
     * club, each with the match id and the club alias. The callback hears from the away request,
     * after both lists are filled.
     */
    public void loadPlayersForMatch(final GSMatch targetMatch, final GSCallback callback)
    {

        loadHomePlayersForMatch(targetMatch, callback);
    }

    private void loadHomePlayersForMatch(final GSMatch targetMatch, final GSCallback callback)
    {
        GSDictionary params = new GSDictionary();

        // In demo mode the token is left out entirely and only demo=1 is sent; the same switch
        // appears in many methods below.
        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // Adding an empty string turns the id and the alias into strings before they are stored.
        params.setValue(targetMatch.getId() + "").forKey("match_id");
        params.setValue(targetMatch.getHome_club().getAlias() + "").forKey("alias");

        GetTeamPlayersApiMethod method = new GetTeamPlayersApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                // clearPlayers is called only here, at the start of the home step, before the home
                // list is refilled. The away step that follows appends without clearing.
                targetMatch.clearPlayers();
                PersonsResponse pr = (PersonsResponse)response;
                // Players are added in whatever order the persons map's keySet yields them.
                for (String key : pr.getPersons().keySet()) {
                    targetMatch.homePlayers.add(pr.getPersons().get(key));
                }
                // The away request starts only after the home list is complete, so the two never
                // fill the match at the same time.
                loadAwayPlayersForMatch(targetMatch, callback);

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    private void loadAwayPlayersForMatch(final GSMatch targetMatch, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue(targetMatch.getId() + "").forKey("match_id");
        params.setValue(targetMatch.getAway_club().getAlias() + "").forKey("alias");

        GetTeamPlayersApiMethod method = new GetTeamPlayersApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                PersonsResponse pr = (PersonsResponse)response;
                for (String key : pr.getPersons().keySet()) {
                    targetMatch.awayPlayers.add(pr.getPersons().get(key));
                }
                // setPlayersLoadingDone runs after both lists are in, just before the callback.
                targetMatch.setPlayersLoadingDone();
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                targetMatch.setPlayersLoadingDone();
                callback.onSuccess();


            }
        });

        method.call();

    }




    /**
     * Loads clubs of type My and publishes them as players_clubs, the entry waitForUsersClubs
     * polls for. On error an empty list is registered before onError runs, so that poll can still
     * finish.
     */
    public void loadUserClubs(final GSCallback<ArrayList<GSClub>> callback )
    {

        this.loadClubs(GSClub.Type.My, new GSCallback<ArrayList<GSClub>>() {
            @Override
            public void onSuccess() {

                // Registered before the outer callback runs, so code reached from that callback
                // already finds players_clubs.
                GSAppContext.registerInstance(callbackedObject, "players_clubs");
                Log.d("USER_CLUBS", String.format("%d %s", callbackedObject.size(), callbackedObject.toString()));
                callback.setCallbackedObject(callbackedObject);
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode) {

                GSAppContext.registerInstance(new ArrayList<GSClub>(), "players_clubs");
                callback.onError(errorMessage, errorCode);

            }
        });

    }

    /**
     * Always asks for gathertool trial info. In demo mode neither the token nor the type is sent,
     * so the type argument only affects real accounts.
     */
    public void loadClubs( GSClub.Type type, final GSCallback<ArrayList<GSClub>> callback )
    {
        GSDictionary params = new GSDictionary();
        params.setValue(1).forKey("gathertool_trial_info");

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
        {
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
            params.setValue(type.name).forKey("type");
        }


        GetClubsApiMethod method = new GetClubsApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                ClubsResponse cres = (ClubsResponse)response;
                // The club list from the response is handed over as is; nothing is registered
                // here, unlike loadUserClubs.
                callback.setCallbackedObject(cres.getClubs());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Sends the query as q with group set to clubs; searchTournirs below uses the same search form
     * with group tournaments.
     */
    public void searchClubs(String query, final GSCallback<List<GSClub>> callback )
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("clubs").forKey("group");
        params.setValue(query).forKey("q");

        SearchClubsApiMethod method = new SearchClubsApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                ClubSearchResponse csr = (ClubSearchResponse)response;
                callback.setCallbackedObject(csr.getResults());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void searchTournirs(String query, final GSCallback<List<GSTournament>> callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("tournaments").forKey("group");
        params.setValue(query).forKey("q");

        SearchTournirsApiMethod method = new SearchTournirsApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                TournirSearchResponse tsr = (TournirSearchResponse)response;
                // The search results come back as championships, and makeObjectsFromChamps turns
                // them into GSTournament objects before they are handed over.
                List<GSTournament> tours = GSTournament.makeObjectsFromChamps(tsr.getResults());
                callback.setCallbackedObject(tours);
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Tournaments are followed and unfollowed by their championship's identity with type
     * championship, while clubs use their alias with type club. These four methods report only
     * success or the error and change no local model.
     */
    public void unfollowTournament(final GSTournament tournament, final GSCallback callback) {
        GSDictionary params = new GSDictionary();

        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue("championship").forKey("type");
        params.setValue(tournament.getChampionship().getIdentity()).forKey("id");

        UnfollowApiMethod method = new UnfollowApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void followTournament(final GSTournament tournament, final GSCallback callback) {
        GSDictionary params = new GSDictionary();

        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue("championship").forKey("type");
        params.setValue(tournament.getChampionship().getIdentity()).forKey("id");

        FollowApiMethod method = new FollowApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void unfollowClub(final GSClub club, final GSCallback callback) {
        GSDictionary params = new GSDictionary();

        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue("club").forKey("type");
        // The club's alias is what is sent as id here, not a numeric id.
        params.setValue(club.getAlias()).forKey("id");

        UnfollowApiMethod method = new UnfollowApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void followClub(final GSClub club, final GSCallback callback) {
        GSDictionary params = new GSDictionary();

        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue("club").forKey("type");
        params.setValue(club.getAlias()).forKey("id");

        FollowApiMethod method = new FollowApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Reloading is allowed. If players were already loaded, the team list is emptied and the flag
     * reset before adding, so a second load replaces the squad instead of doubling it.
     */
    public void loadPlayersForClub(final GSClub club, final GSCallback callback )
    {

        GSDictionary params = new GSDictionary();
        params.setValue(club.getAlias() + "").forKey("alias");

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetTeamPlayersApiMethod method = new GetTeamPlayersApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                // Because clearing happens inside the success handler, a failed reload leaves the
                // earlier squad and its loaded flag untouched.
                if( club.isPlayersLoaded() )
                {
                    club.getTeam().clear();
                    club.setPlayersLoaded(false);
                }

                PersonsResponse pres = (PersonsResponse)response;
                for (String strkey : pres.getPersons().keySet()) {
                    club.addPlayer(pres.getPersons().get(strkey));
                }
                club.setPlayersLoaded(true);

                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Loads the first page of a collection, 20 matches around the current date in descending
     * order, and appends them to the collection passed in. The filter keys depend on the
     * collection: ForItem adds itemtype and itemid, a non-null gameType adds matchtype, and Tour
     * switches the request to GetTourMatchesApiMethod with tour_id taken from itemId.
     */
    public void loadMatchesFromNow(final MatchesCollection collection, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(collection.type.text).forKey("type");
        if(collection.type == GSMatch.Type.ForItem)
        {
            params.setValue(collection.itemType).forKey("itemtype");
            params.setValue(collection.itemId).forKey("itemid");
        }
        if(collection.gameType != null)
        {
            params.setValue(collection.gameType.text).forKey("matchtype");
        }
        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");
        params.setValue("desc").forKey("order");
        params.setValue("current").forKey("arounddate");

        // The general matches method is the default; only the Tour type replaces it, and all the
        // params built above are still sent, type included.
        ApiMethod method = new GetMatchesApiMethod();
        if(collection.type == GSMatch.Type.Tour)
        {
            method = new GetTourMatchesApiMethod();
            params.setValue(collection.itemId).forKey("tour_id");
        }
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                // appendMatches merges the page into the collection; the callback carries no
                // object, so callers read the updated collection itself.
                collection.appendMatches(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Trainings are the user's own matches filtered by matchtype training: 20 around the current
     * date, newest first. The list is returned to the caller rather than added to a collection,
     * and demo mode is not honoured.
     */
    public void loadTrainings( final GSCallback<List<GSMatch>> callback )
    {

        GSDictionary params = new GSDictionary();

        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(GSMatch.Type.My.text).forKey("type");
        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");
        params.setValue("desc").forKey("order");
        params.setValue("current").forKey("arounddate");
        params.setValue("training").forKey("matchtype");

        ApiMethod method = new GetMatchesApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                callback.setCallbackedObject(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Pages backwards from the collection's first date. todate is that date, and offset is the
     * number of matches the collection already holds on it. For example, 3 matches held on the
     * first date give offset 3 with todate set to that date. The reply is appended, and ordering
     * within the collection is left to appendMatches.
     */
    public void loadOlderMatches(final MatchesCollection collection, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(collection.type.text).forKey("type");
        if(collection.type == GSMatch.Type.ForItem)
        {
            params.setValue(collection.itemType).forKey("itemtype");
            params.setValue(collection.itemId).forKey("itemid");

        }
        if(collection.gameType != null)
        {
            params.setValue(collection.gameType.text).forKey("matchtype");

        }

        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");
        params.setValue("desc").forKey("order");

        Date firstDate = collection.getDateOfFirst();

        // The count is taken for the boundary date only, not for the whole collection, so the
        // offset stays small however many pages are loaded.
        int offset =collection.getMacthesCountForDate(firstDate);
        params.setValue(GSHelper.dateToStr(firstDate, 0)).forKey("todate");
        params.setValue(offset).forKey("offset");

        ApiMethod method = new GetMatchesApiMethod();
        if(collection.type == GSMatch.Type.Tour)
        {
            method = new GetTourMatchesApiMethod();
            params.setValue(collection.itemId).forKey("tour_id");
        }
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                collection.appendMatches(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Mirror of loadOlderMatches for the other end: fromdate is the collection's last date and
     * offset the number of matches held on that date. No order key is sent, so the server's
     * default order applies.
     */
    public void loadNewerMatches(final MatchesCollection collection, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(collection.type.text).forKey("type");
        if(collection.type == GSMatch.Type.ForItem)
        {
            params.setValue(collection.itemType).forKey("itemtype");
            params.setValue(collection.itemId).forKey("itemid");
        }
        if(collection.gameType != null)
        {
            params.setValue(collection.gameType.text).forKey("matchtype");
        }
        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");

        Date lastDate = collection.getDateOfLast();

        int offset = collection.getMacthesCountForDate(lastDate);
        params.setValue(GSHelper.dateToStr(lastDate, 0)).forKey("fromdate");
        params.setValue(offset).forKey("offset");

        ApiMethod method = new GetMatchesApiMethod();
        if(collection.type == GSMatch.Type.Tour)
        {
            method = new GetTourMatchesApiMethod();
            params.setValue(collection.itemId).forKey("tour_id");
        }
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                collection.appendMatches(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Refreshes the matches already shown instead of paging. limit is the current size plus 5, so
     * 20 matches held give 25, leaving room for matches added since the last load. The range runs
     * from the first date shifted by -1 to the last date shifted by +1, and the reply goes to
     * collection.updateMatches rather than appendMatches.
     */
    public void updateMatches(final MatchesCollection collection, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(collection.type.text).forKey("type");
        if(collection.type == GSMatch.Type.ForItem)
        {
            params.setValue(collection.itemType).forKey("itemtype");
            params.setValue(collection.itemId).forKey("itemid");
        }
        if(collection.gameType != null)
        {
            params.setValue(collection.gameType.text).forKey("matchtype");
        }
        params.setValue(collection.matches.size() + 5).forKey("limit");
        params.setValue(1).forKey("listdata");

        Date lastDate = collection.getDateOfLast();
        params.setValue(GSHelper.dateToStr(lastDate, +1)).forKey("todate");

        Date firstDate = collection.getDateOfFirst();
        params.setValue(GSHelper.dateToStr(firstDate, -1)).forKey("fromdate");

        ApiMethod method = new GetMatchesApiMethod();
        if(collection.type == GSMatch.Type.Tour)
        {
            method = new GetTourMatchesApiMethod();
            params.setValue(collection.itemId).forKey("tour_id");
        }
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                collection.updateMatches(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Overload without an item. It passes 0 and null, which are sent only when the type is ForItem
     * and are otherwise ignored.
     */
    public void loadMatchesForDay(GSMatch.Type type, final Date date, final GSCallback<List<GSMatch>> callback)
    {
        loadMatchesForDay(type, 0, null, date, callback);
    }

    /**
     * The same for the matches of one item when the type is ForItem, e.g. a club's by its alias.
     */
    public void loadMatchesForDay(GSMatch.Type type, long itemId, String itemType, final Date date, final GSCallback<List<GSMatch>> callback)
    {


        // fromdate and todate are the same date, so the request covers a single day. Up to 50
        // matches are asked for, with the limit given as a string, unlike the numeric limits
        // elsewhere. Demo mode is not honoured here: the token is always sent.
        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue("yln").forKey("played");
        params.setValue(type.text).forKey("type");
        if(type == GSMatch.Type.ForItem)
        {
            params.setValue(itemType).forKey("itemtype");
            params.setValue(itemId).forKey("itemid");
        }
        params.setValue("50").forKey("limit");
        params.setValue(1).forKey("listdata");
        params.setValue(GSHelper.dateToStr(date)).forKey("todate");
        params.setValue(GSHelper.dateToStr(date)).forKey("fromdate");
        ApiMethod method = new GetMatchesApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchesResponse mres = (MatchesResponse)response;
                callback.setCallbackedObject(mres.getList());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * The notification id goes to the method's constructor, and the answer enum's number is what
     * the server receives as answer.
     */
    public void answerInvitation(long notificationId, GSNotification.Answer answer, final GSCallback callback)
    {
        GSDictionary dic = new GSDictionary();
        dic.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        dic.setValue(answer.number).forKey("answer");

        AnswerNotificationApiMethod method = new AnswerNotificationApiMethod(notificationId);
        method.init(dic, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Updates the match it is given in place through updateInfo and honours demo mode. The
     * overload below instead returns a fresh match from the response and always sends the token.
     */
    public void loadMatchInfo(final GSMatch match, final GSCallback callback)
    {
        GSDictionary parameters = new GSDictionary();
        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        GetMatchInfoApiMethod method = new GetMatchInfoApiMethod(match.getId());
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchInfoResponse minfores = (MatchInfoResponse)response;
                match.updateInfo(minfores.getMatch());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Used when only an id is at hand; the caller gets the server's match object through
     * callbackedObject.
     */
    public void loadMatchInfo(long matchId, final GSCallback<GSMatch> callback)
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetMatchInfoApiMethod method = new GetMatchInfoApiMethod(matchId);
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MatchInfoResponse minfores = (MatchInfoResponse)response;
                callback.setCallbackedObject(minfores.getMatch());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);


            }
        });

        method.call();


    }

    /**
     * Sends only the played status text; which match is addressed comes from the match handed to
     * SaveMatchDetailsApiMethod.
     */
    public void saveMatchDetails(GSMatch match, GSMatch.PlayedStatus playStatus, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue(playStatus.text).forKey("played");

        SaveMatchDetailsApiMethod method = new SaveMatchDetailsApiMethod(match);
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });



        method.call();

    }

    /**
     * Synchronous lookup of the last known fix, GPS first with network as the fallback; it never
     * waits for a new fix. The two failure kinds let callers tell them apart: a RuntimeException
     * when permission is granted but neither provider has a fix, and a checked Exception when
     * neither fine nor coarse permission is granted.
     */
    public Location getCurrentLocation(Context context) throws Exception
    {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        // Holding either permission is enough to try both providers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(location == null)
            {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if(location == null)
            {
                throw new RuntimeException("Не удалось получить текущие координаты.");
            }
            else
            {
                return location;
            }

        }
        else
        {
            throw new Exception("Приложению не разрешено получать доступ к текущим координатам");
        }

    }

    /**
     * Unregisters the shared static listener only when a location permission is granted; without
     * one, nothing is removed. The field is not cleared afterwards, so a later start or stop
     * removes the same listener again.
     */
    public void stopTrackingLocation()
    {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if( locationListener != null )
                locationManager.removeUpdates(locationListener);
        }

    }

    /**
     * Replaces any earlier listener: the old one is unregistered first, so one shared listener
     * receives updates. The callback can fire many times, once for each fix the providers deliver,
     * and once more straight away if a cached GPS fix exists.
     */
    public void startTrackingLocation( final GSCallback<Location> callback )
    {

        final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if( locationListener != null )
            locationManager.removeUpdates(locationListener);

        // The new listener is stored in the static field before the permission check below, so it
        // replaces the old one even when it is never registered.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix updates the static currentLocation, which getNearestStadiums and
                // getStadiumsForKeyword fall back to when getCurrentLocation fails.
                currentLocation = location;
                callback.setCallbackedObject(location);
                callback.onSuccess();
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Without either permission the method returns quietly: the callback hears neither success
        // nor error.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {

            return;

        }
        else
        {

            boolean hasListener = false;

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates are requested at most every 2000 ms and after moves of at least 100 m.
                // With the network provider enabled, the passive provider is subscribed as well,
                // so fixes that other apps request also reach this listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 100, locationListener);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000, 100, locationListener);
                hasListener = true;
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 100, locationListener);
                hasListener = true;
            }

            // If neither network nor GPS is enabled, onError receives an empty message and code 0.
            if( !hasListener )
            {
                callback.onError("", 0);
            }
            else
            {
                // A cached GPS fix, if there is one, is delivered at once so the caller need not
                // wait for the first update; no network fallback is tried at this point.
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if( loc != null)
                {
                    currentLocation = loc;
                    callback.setCallbackedObject(loc);
                    callback.onSuccess();
                }
            }

        }

    }

    /**
     * Any failure of getCurrentLocation, whether permission or a missing fix, falls back to the
     * last tracked location. Only when that is also null does the caller get the exception's
     * message with code 0, and then no request is made.
     */
    public void getNearestStadiums( final GSCallback<List<GSStadium>> callback )
    {

        // This local variable shadows the static field of the same name, which is why the catch
        // block names the static one through the class.
        Location currentLocation = null;
        try {
            currentLocation = getCurrentLocation(this.activity);
        } catch (Exception e) {
            if( GSDataLoader.currentLocation != null )
            {
                currentLocation = GSDataLoader.currentLocation;
            }
            else
            {
                callback.onError(e.getMessage(), 0);
                return;
            }
        }


        GSDictionary parameters = new GSDictionary();
        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // Coordinates go out as separate lat and lng values taken from whichever location was
        // chosen above.
        parameters.setValue(currentLocation.getLatitude()).forKey("lat");
        parameters.setValue(currentLocation.getLongitude()).forKey("lng");

        GetNearestStadiumsApiMethod method = new GetNearestStadiumsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                StadiumsResponse stres = (StadiumsResponse)response;
                callback.setCallbackedObject(stres.getStadiums());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                // Any server failure is reported as the nearest_stadiums_not_found string, keeping
                // only the original code.
                callback.onError(activity.getString(R.string.nearest_stadiums_not_found), errorCode);
            }
        });

        method.call();

    }

    /**
     * Splits the date into separate fields using the default Calendar, and so the device's time
     * zone. Calendar.MONTH counts from 0, hence the +1: a date in March reads 2 and is sent as
     * month 3. On success the created match is handed back after setNewMatchPriveleges is applied
     * to it.
     */
    public void createTraining( Date date, GSStadium stadium, GSClub club,
                                final GSCallback<GSMatch> callback )
    {
        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(stadium.id).forKey("stadium_id");
        parameters.setValue(club.getAlias()).forKey("alias");

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        parameters.setValue(c.get(Calendar.YEAR)).forKey("year");
        parameters.setValue(c.get(Calendar.MONTH) + 1).forKey("month");
        parameters.setValue(c.get(Calendar.DAY_OF_MONTH)).forKey("day");
        // HOUR_OF_DAY gives the 24-hour value, so 7 pm is sent as 19.
        parameters.setValue(c.get(Calendar.HOUR_OF_DAY)).forKey("hour");
        parameters.setValue(c.get(Calendar.MINUTE)).forKey("minute");

        CreateTrainingApiMethod method = new CreateTrainingApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                CreateTrainingResponse ctresponse = (CreateTrainingResponse)response;
                callback.setCallbackedObject(ctresponse.getData().setNewMatchPriveleges());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                // When the handler flags alarm, the server's text is replaced by the generic
                // connection_error string; otherwise the message passes through unchanged.
                if( alarm )
                    callback.onError(activity.getString(R.string.connection_error), errorCode);
                else
                    callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * The catch order matters. The RuntimeException for a missing fix is caught first and falls
     * back to the tracked location, while the checked Exception for a missing permission ends the
     * call with its message and code 0. With no location at all, the search still runs.
     */
    public void getStadiumsForKeyword(String keyword, final GSCallback<List<GSStadium>> callback)
    {

        Location target = null;

        try {
            target = getCurrentLocation(activity);
        } catch (RuntimeException ex) {
            if( currentLocation != null )
                target = currentLocation;
        } catch (Exception e) {
            callback.onError(e.getMessage(), 0);
            return;
        }

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(keyword).forKey("text");
        if( target != null )
        {
            parameters.setValue(target.getLatitude()).forKey("lat");
            parameters.setValue(target.getLongitude()).forKey("lng");
        }
        else
        {
            // With no position known, both coordinates are sent as 0.0 rather than left out.
            parameters.setValue(0.0).forKey("lat");
            parameters.setValue(0.0).forKey("lng");
        }

        SearchStadiumsApiMethod method = new SearchStadiumsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                StadiumsResponse stres = (StadiumsResponse)response;
                callback.setCallbackedObject(stres.getStadiums());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                // Any failure, whatever its message, is reported as the stadiums_not_found string
                // with the original code.
                callback.onError(activity.getString(R.string.stadiums_not_found), errorCode);
            }
        });

        method.call();

    }

    /**
     * Reuses SaveMatchDetailsApiMethod but sends the stadium and the time instead of the played
     * status. The time is formatted by GSHelper.dateToLongStr, not by the dateToStr used for plain
     * dates elsewhere.
     */
    public void changeMatchDateAndStadium(GSMatch match, Date timeAndDate, GSStadium stadium, final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue(stadium.id).forKey("stadium_id");
        params.setValue(GSHelper.dateToLongStr(timeAndDate)).forKey("match_time");

        SaveMatchDetailsApiMethod method = new SaveMatchDetailsApiMethod(match);
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Aliases are joined with a comma after each one, trailing comma included: persons a and b
     * give a,b, and an empty set sends an empty string. Their order follows the set's iteration
     * order.
     */
    public void inviteUsersToMatch( GSMatch match, Set<GSPerson> invitedPersons, final GSCallback callback )
    {

        String aliases = "";

        for (GSPerson invitedPerson : invitedPersons) {
            aliases += invitedPerson.getAlias() + ",";
        }

        GSDictionary dictionary = new GSDictionary();
        dictionary.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        // The mode is fixed to the Listed invitation type's name; no other invitation mode is sent
        // from here.
        dictionary.setValue(GSMatch.InvitationType.Listed.name).forKey("mode");
        dictionary.setValue(aliases).forKey("person_alias");

        InvitePlayersApiMethod ipam = new InvitePlayersApiMethod(match);
        ipam.init(dictionary, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        ipam.call();

    }


    /**
     * Builds a stadium from a map position, a name and an address, and hands the server's new
     * GSStadium to the caller.
     */
    public void createStadium(LatLng location, String name, String address, final GSCallback<GSStadium> callback)
    {

        GSDictionary dictionary = new GSDictionary();
        dictionary.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        dictionary.setValue(name).forKey("name");
        dictionary.setValue(address).forKey("address");
        dictionary.setValue(location.latitude).forKey("lat");
        dictionary.setValue(location.longitude).forKey("lng");

        CreateStadiumMethod csme = new CreateStadiumMethod();
        csme.init(dictionary, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                NewStadiumResponse nsres = (NewStadiumResponse)response;
                callback.setCallbackedObject(nsres.getStadium());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        csme.call();

    }

    /**
     * Name, surname and phone are always sent. email, position and number must not be null,
     * because length() is read on them, and an empty string leaves that key out. Position text is
     * turned into a number by GSPerson.Position.getNumber, born is sent only when it is not null,
     * and the callback receives the integer result from the response.
     */
    public void addPlayer(GSClub club, String firstname, String lastname, String phone, String number, String position, Date born, String email, final GSCallback<Integer> callback)
    {

        GSDictionary dictionary = new GSDictionary();
        dictionary.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        dictionary.setValue(club.getAlias()).forKey("alias");
        dictionary.setValue(firstname).forKey("name");
        dictionary.setValue(lastname).forKey("surname");
        dictionary.setValue(phone).forKey("phone");

        if( email.length() > 0 )
            dictionary.setValue(email).forKey("email");

        if(position.length() > 0)
            dictionary.setValue(GSPerson.Position.getNumber(position)).forKey("position");
        if(number.length() > 0)
            dictionary.setValue(number).forKey("number");
        if(born != null)
            dictionary.setValue(GSHelper.dateToStr(born)).forKey("born");

        AddPlayerApiMethod method = new AddPlayerApiMethod(club);
        method.init(dictionary, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                AddPlayerResponse apr = (AddPlayerResponse)response;
                callback.setCallbackedObject(apr.getResult());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Follows the same optional-field rules as addPlayer, but the person is addressed by alias and
     * no names are sent, so names cannot change here. The club goes to the method's constructor.
     */
    public void editPlayer(GSClub club, GSPerson person, String phone,
                           String number, String position, Date dob, String email,
                           final GSCallback callback)
    {

        GSDictionary dictionary = new GSDictionary();
        dictionary.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        dictionary.setValue(person.getAlias()).forKey("person_alias");
        dictionary.setValue(phone).forKey("phone");

        if( email.length() > 0 )
            dictionary.setValue(email).forKey("email");

        if(position.length() > 0)
            dictionary.setValue(GSPerson.Position.getNumber(position)).forKey("position");
        if(number.length() > 0)
            dictionary.setValue(number).forKey("number");
        if(dob != null)
            dictionary.setValue(GSHelper.dateToStr(dob)).forKey("born");

        EditPlayerApiMethod method = new EditPlayerApiMethod(club);
        method.init(dictionary, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();
    }

    public void logout(final GSCallback callback)
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // app_token is added only when an fcm_token instance is registered, so a device without
        // one logs out with the user token alone.
        Object fcmToken = GSAppContext.getInstance("fcm_token");
        if( fcmToken != null )
            params.setValue(fcmToken).forKey("app_token");

        LogoutApiMethod method = new LogoutApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Registers the list as admined_tournaments before returning it; loadFavouriteTournaments
     * merges that entry into its own result.
     */
    public void loadAdminedTournaments(final GSCallback<List<GSTournament>> callback)
    {

        GSDictionary parameters = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetMyTournamentsApiMethod method = new GetMyTournamentsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                TournamentsResponse tres = (TournamentsResponse)response;
                ArrayList<GSTournament> tours = tres.getList();
                GSAppContext.registerInstance(tours, "admined_tournaments");
                callback.setCallbackedObject(tours);
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadFavouriteTournaments( final GSCallback<List<GSTournament>> callback )
    {

        GSDictionary parameters = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetFavTournamentsApiMethod method = new GetFavTournamentsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                TournamentsResponse tres = (TournamentsResponse)response;
                ArrayList<GSTournament> tours = tres.getList();
                // The admined tournaments registered by loadAdminedTournaments are appended to the
                // favourites. That call is expected to have completed first, so the
                // fav_tournaments list holds both sets; without it only the favourites are kept.
                if( GSAppContext.getInstance("admined_tournaments") != null )
                    tours.addAll((ArrayList<GSTournament>)GSAppContext.getInstance("admined_tournaments"));
                // A tournament that is both followed and administered appears twice, since addAll
                // removes no duplicates. On error an empty list is still registered, so
                // fav_tournaments is never left from an earlier failed state.
                GSAppContext.registerInstance(tours, "fav_tournaments");
                callback.setCallbackedObject(tours);
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                GSAppContext.registerInstance(new ArrayList<GSTournament>(), "fav_tournaments");
                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadTours(final GSTournament tournament, final GSCallback<List<GSTour>> callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // The championship's identity is sent under the key alias.
        params.setValue(tournament.getChampionship().getIdentity()).forKey("alias");

        GetToursApiMethod method = new GetToursApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                ToursResponse toursRes = (ToursResponse)response;
                List<GSTour> tours = toursRes.getTours();
                callback.setCallbackedObject(tours);
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Loads up to 20 championship matches from today onward and wraps them in a ForItem collection
     * that records the championship identity and item type. The paging methods can then send the
     * same itemtype and itemid on later calls.
     */
    public void loadMatchesForTournament(final GSTournament tournament, final GSCallback<MatchesCollection> callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(GSMatch.Type.ForItem.text).forKey("type");
        params.setValue(GSMatch.ItemType.Championship.text).forKey("itemtype");
        params.setValue(tournament.getChampionship().getIdentity()).forKey("itemid");
        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");
        params.setValue(GSHelper.dateToStr(new Date(), 0)).forKey("fromdate");

        GetMatchesApiMethod method = new GetMatchesApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MatchesResponse mres = (MatchesResponse)response;
                MatchesCollection matches = new MatchesCollection(mres.getList(), GSMatch.Type.ForItem,
                                                        tournament.getChampionship().getIdentity(),
                                                        GSMatch.ItemType.Championship.text);
                callback.setCallbackedObject(matches);
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Runs two requests back to back. The first fetches tour matches by the tour's identity from
     * the current date, builds a Tour collection from the tour's alias and the Season item type,
     * and stores it in the callback. The second, loadOlderMatches, appends earlier matches to the
     * same collection.
     */
    public void loadMatchesForTour(final GSTour tour, final GSCallback<MatchesCollection> callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue("yln").forKey("played");
        params.setValue(tour.getIdentity()).forKey("tour_id");
        params.setValue(20).forKey("limit");
        params.setValue(1).forKey("listdata");
        // fromdate is the literal word current here, not a formatted date.
        params.setValue("current").forKey("fromdate");

        GetTourMatchesApiMethod method = new GetTourMatchesApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MatchesResponse mres = (MatchesResponse)response;
                MatchesCollection matches = new MatchesCollection(mres.getList(), GSMatch.Type.Tour,
                        tour.getAlias(),
                        GSMatch.ItemType.Season.text);
                callback.setCallbackedObject(matches);

                // Passing the same callback means the caller sees a single onSuccess or onError,
                // after both requests, with the collection already set as its object.
                loadOlderMatches(matches, callback);



            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadStandings(GSTournament tournament, final GSCallback<List<GSStandingGroup>> callback)
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // Standings and goal scorers both send the championship identity as champ_id and hand the
        // response's list over unchanged.
        params.setValue(tournament.getChampionship().getIdentity()).forKey("champ_id");

        GetStandingsApiMethod method = new GetStandingsApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                StandingsResponse sres = (StandingsResponse)response;
                callback.setCallbackedObject(sres.getTables());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadGoalScores( GSTournament tournament, final GSCallback<List<GSGoalScore>> callback )
    {

        GSDictionary params = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            params.setValue(1).forKey("demo");
        else
            params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        params.setValue(tournament.getChampionship().getIdentity()).forKey("champ_id");

        GetGoalScoresApiMethod method = new GetGoalScoresApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                GoalScoresResponse gsres = (GoalScoresResponse)response;
                callback.setCallbackedObject(gsres.getGoalscorers());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadEpisodesForMatch(final GSMatch match, final GSCallback<List<GSEpisode>> callback)
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // The match goes to the method's constructor. Each returned episode is given the match
        // through prepare before the list is handed over, and the log load below does the same for
        // its entries.
        GetEpisodesApiMethod method = new GetEpisodesApiMethod(match);
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                EpisodesResponse eRes = (EpisodesResponse)response;
                List<GSEpisode> episodes = eRes.getEpisodesList();

                for (GSEpisode episode : episodes) {
                    episode.prepare(match);
                }

                callback.setCallbackedObject(episodes);
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadLogForMatch(final GSMatch match, final GSCallback<List<GSLog>> callback)
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        // Unlike the episodes request, the log request names the match by id in the parameters.
        params.setValue(match.getId()).forKey("match_id");


        GetEventLogApiMethod method = new GetEventLogApiMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                LogResponse logRes = (LogResponse)response;
                List<GSLog> log = logRes.getLog();

                for(GSLog entry: log) {
                    entry.prepare(match);
                }

                callback.setCallbackedObject(log);

                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void loadInvoices( final GSInvoice.Mode mode, final GSCallback<List<GSInvoice>> callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        // paid is fixed to 0, so only unpaid invoices of the given mode are asked for.
        parameters.setValue("0").forKey("paid");
        parameters.setValue(mode.mode).forKey("mode");

        GetInvoicesMethod method = new GetInvoicesMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse res) {

                callback.setCallbackedObject(((InvoicesResponse)res).getInvoices());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void payInvoice( final GSInvoice invoice, final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        // The invoice to pay goes to the method's constructor; only the token travels in the
        // parameters.
        PayInvoiceMethod method = new PayInvoiceMethod(invoice);
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();


    }

    public void getGatherToolInfoForClub(final GSClub club, final GSCallback<GathertoolResponse> callback )
    {

        GSDictionary dic = new GSDictionary();
        dic.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        dic.setValue(club.getAlias()).forKey("club_alias");

        GetClubGathertoolInfoMethod method = new GetClubGathertoolInfoMethod();
        method.init(dic, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                // The response object itself is the result, cast to GathertoolResponse.
                callback.setCallbackedObject((GathertoolResponse)response);
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void subscribeGathertoolTrial( GSClub club, final GSCallback<Date> callback )
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue(club.getAlias()).forKey("club_alias");

        SubscribeGathertoolTrialMethod method = new SubscribeGathertoolTrialMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                SubscribeGathertoolResponse sgtres = (SubscribeGathertoolResponse) response;
                // The caller receives the date carried in the subscribe response.
                callback.setCallbackedObject(sgtres.getDate());
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void subscribeGathertool( GSClub club, String period, final GSCallback callback )
    {

        GSDictionary params = new GSDictionary();
        params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        params.setValue(club.getAlias()).forKey("club_alias");
        // period is passed through exactly as given.
        params.setValue(period).forKey("period");


        SubscribeGathertoolMethod method = new SubscribeGathertoolMethod();
        method.init(params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Adds older history to the list passed in, at most 20 entries per request. For example,
     * loaded entries dated the 10th and the 12th give the 10th as the boundary, and only returned
     * entries strictly before that moment are added, so one at exactly the same time is dropped.
     * An empty list uses the current time as the boundary.
     */
    public void loadTransactions( final List<GSTransaction> transactions, final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(20).forKey("limit");

        // Fetch history older than the oldest transaction already loaded
        Date date = new Date();
        for (GSTransaction transaction : transactions) {
            if( transaction.getDatetime().before(date) )
                date = transaction.getDatetime();
        }
        parameters.setValue(GSHelper.dateToStr(date)).forKey("todate");

        GetBalanceHistoryMethod method = new GetBalanceHistoryMethod();
        // A final copy is needed because the anonymous handler can only capture effectively final
        // variables, and date is reassigned in the loop.
        final Date finalDate = date;
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                BalanceHistoryResponse bhres = (BalanceHistoryResponse)response;
                for (GSTransaction transaction : bhres.getBalance_history()) {
                    if( transaction.getDatetime().before(finalDate) )
                        transactions.add(transaction);
                }

                // The callback carries no object; callers read the grown list they passed in.
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Both ends of the period are formatted by GSHelper.dateToStr, and the nested map from the
     * response is handed over unchanged.
     */
    public void loadMatchTypesForPeriod( Date startDate, Date finishDate,
                                         final GSCallback<Map<String, Map<String, Boolean>>> callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        parameters.setValue(GSHelper.dateToStr(finishDate)).forKey("todate");
        parameters.setValue(GSHelper.dateToStr(startDate)).forKey("fromdate");

        GetMatchTypesApiMethod method = new GetMatchTypesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MatchTypesResponse mtres = (MatchTypesResponse)response;
                callback.setCallbackedObject(mtres.getMatchTypes());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }


    public void loadMessagesForClub(GSClub club, final GSCallback<GSConversation> callback)
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(club.getAlias()).forKey("club_id");

        GetMessagesApiMethod method = new GetMessagesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MessagesResponse mres = (MessagesResponse)response;
                // A reply with no content becomes an error with the no_chat string and code 909,
                // so callers can tell a missing conversation from a transport failure by that
                // code.
                if( mres.getContent() != null )
                {
                    callback.setCallbackedObject(mres.getContent());
                    callback.onSuccess();
                }
                else
                {
                    callback.onError(activity.getString(R.string.no_chat), 909);
                }

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {

                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    /**
     * Asks for messages after the conversation's last message id. A null list is reported as the
     * same no_chat error with code 909.
     */
    public void loadNewMessages( GSConversation conversation, final GSCallback<List<GSMessage>> callback )
            throws Exception
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(conversation.getConversationId()).forKey("conversation_id");
        parameters.setValue(conversation.getLastMessageId()).forKey("message_id");

        GetNewMessagesApiMethod method = new GetNewMessagesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                NewMessagesResponse mres = (NewMessagesResponse)response;
                if( mres.getMessages() != null )
                {
                    callback.setCallbackedObject(mres.getMessages());
                    callback.onSuccess();
                }
                else
                {
                    callback.onError(activity.getString(R.string.no_chat), 909);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void sendMessage(GSClub club, long conversationId, String text, final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(text).forKey("body");

        // A positive conversationId targets an existing conversation; 0 or below sends the club
        // alias instead.
        if( conversationId > 0 )
            parameters.setValue(conversationId).forKey("conversation_id");
        else
            parameters.setValue(club.getAlias()).forKey("club_id");



        SendClubMessageApiMethod method = new SendClubMessageApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);

            }
        });

        method.call();

    }

    public void sendChatMessage( GSChat chat, String text, final GSCallback<Long> callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(text).forKey("body");

        // A conversation id of -1 means no conversation exists yet
        if( chat.getConversationId() == GSChat.NO_CHAT )
            parameters.setValue(chat.getId()).forKey("respondent_id");
        else
            parameters.setValue(chat.getConversationId()).forKey("conversation_id");

        SendChatMessageApiMethod method = new SendChatMessageApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                SendMessageResponse mres = (SendMessageResponse)response;
                // The returned conversation id lets the caller send later messages by
                // conversation_id instead of respondent_id.
                callback.setCallbackedObject(mres.getConversation_id());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void getChats( final GSCallback<ArrayList<GSChat>> callback )
    {

        GSDictionary parameters = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");


        GetChatsApiMethod method = new GetChatsApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                ChatsResponse cres = (ChatsResponse)response;

                // A null contacts list is replaced by an empty one, so the callback's object is
                // never null on success.
                if( cres.getContacts() == null )
                {
                    callback.setCallbackedObject(new ArrayList<GSChat>());
                }
                else
                {
                    callback.setCallbackedObject(cres.getContacts());
                }
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void getChat( long chatId, final GSCallback<GSConversation> callback )
    {

        GSDictionary parameters = new GSDictionary();

        if( MainActivity.DEMO_MODE )
            parameters.setValue(1).forKey("demo");
        else
            parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(chatId).forKey("chat_id");

        GetChatMessagesApiMethod method = new GetChatMessagesApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                MessagesResponse mres = (MessagesResponse)response;
                GSConversation conversation = mres.getContent();
                // Messages are put in order by sortMessages before the conversation is handed
                // over.
                conversation.sortMessages();
                callback.setCallbackedObject(conversation);
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void getUnreadChatsCount( final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");


        GetUnreadChatsCountApiMethod method = new GetUnreadChatsCountApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                UnreadChatsResponse ucres = (UnreadChatsResponse)response;
                // The unread messages of the personal chats travel in callbackedObject. The call
                // continues to getUnreadMessagesCount, and the callback completes only after both
                // requests succeed.
                callback.setCallbackedObject(ucres.getNewMessagesCount());
                getUnreadMessagesCount( callback );

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    /**
     * Registers the whole response as unread_messages_count and calls onSuccess without touching
     * callbackedObject. The chats count set by getUnreadChatsCount is therefore what the caller
     * reads.
     */
    private void getUnreadMessagesCount( final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetUnreadMessagesCountApiMethod method = new GetUnreadMessagesCountApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                UnreadMessagesResponse umres = (UnreadMessagesResponse) response;
                GSAppContext.registerInstance(umres, "unread_messages_count");
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void getNotificationInfo( int notificationId, final GSCallback<GSNotification> callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(notificationId).forKey("n_id");

        GetNotificationInfoApiMethod method = new GetNotificationInfoApiMethod();
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The response object is itself cast to GSNotification and handed over.
                callback.setCallbackedObject((GSNotification)response);
                callback.onSuccess();
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void loadClubInfo( long clubId, final GSCallback<GSClub> callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");

        GetClubInfoApiMethod method = new GetClubInfoApiMethod(clubId);
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

                ClubResponse cres = (ClubResponse)response;
                // The club model is built from the response by makeClub.
                callback.setCallbackedObject(cres.makeClub());
                callback.onSuccess();

            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

    public void setMatchScore( long matchId, int scoreHome, int scoreAway, final GSCallback callback )
    {

        GSDictionary parameters = new GSDictionary();
        parameters.setValue(GSAppContext.getSetting("user_token")).forKey("token");
        parameters.setValue(scoreHome).forKey("score_home");
        parameters.setValue(scoreAway).forKey("score_away");

        SetMatchScoreApiMethod method = new SetMatchScoreApiMethod(matchId);
        method.init(parameters, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                ResultResponse rres = (ResultResponse)response;
                // Success at the transport level is not enough: if the result flag is false, the
                // caller gets the cannot_edit_match_scores string with code 0.
                if( rres.isResult() )
                {
                    callback.onSuccess();
                }
                else
                {

                    callback.onError(activity.getString(R.string.cannot_edit_match_scores), 0);

                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, boolean alarm) {
                callback.onError(errorMessage, errorCode);
            }
        });

        method.call();

    }

}
