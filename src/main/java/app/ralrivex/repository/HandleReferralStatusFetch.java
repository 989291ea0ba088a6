/*
 * Kotlin suspend lambda that asks the points backend for a referral point status and hands the
 * reply to a ReferralCallback. Both invokeSuspend and invoke build the same GET URL from the
 * referral's value and the receiver id, wrap it with the callback and the shared
 * PointsErrorLogger, and add it to the NetworkManager request queue. Neither waits for the reply:
 * each returns Unit as soon as the request is queued. The callback gets its own PointsRepository
 * and the token, and create copies the four captured values into a new instance for the coroutine
 * machinery.
 */
package app.ralrivex.repository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import android.net.Uri;

import app.fitness.model.ConstantsConfig;
import app.remote.Backend;
import app.remote.NetworkManager;
import app.remote.repository.PlainTextJsonRequest;
import app.remote.repository.PointsErrorLogger;
import app.remote.repository.PointsRepository;
import app.remote.repository.ReferralCallback;

@DebugMetadata(c = "com.norvolia.core.db.local.repository.PointsRepository$handleReferral$1$2$1", f = "PointsRepository.kt", l = {}, m = "invokeSuspend")
public final class HandleReferralStatusFetch extends SuspendLambda implements Function2<Object, Object, Object> {

    public HandleReferralStatusFetch(RepositoryDeps repositoryDeps, ConstantsConfig referral, long receiverId, String tokenId,
            Continuation<? super HandleReferralStatusFetch> $completion) {
        // The arity 2 passed to SuspendLambda matches the two-argument Function2 signature that
        // invoke implements.
        super(2, (Continuation) $completion);
        this.repositoryDeps = repositoryDeps;
        this.referral = referral;
        this.receiverId = receiverId;
        this.tokenId = tokenId;
    }

    public final RepositoryDeps repositoryDeps;
    public final ConstantsConfig referral;
    public final long receiverId;
    public final String tokenId;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with a failed result, so no request is
        // sent in that case.
        ResultKt.throwOnFailure(result);
        // A new PointsRepository is built from the shared deps on every run; the callback holds
        // this instance, not the caller's.
        PointsRepository other = new PointsRepository(repositoryDeps.context, repositoryDeps);
        long referedSid = referral.value;
        long sid = receiverId;
        // With referral.value 42 and receiverId 7, the built URL ends in
        // GetRnRPointStatus?referedsid=42&receiverid=7&pointtype=1, after the base from
        // Backend.getPoints().
        Uri.Builder buildUpon = Uri.parse(Backend.getPoints() + "/api/PointsMaster/GetRnRPointStatus").buildUpon();
        buildUpon.appendQueryParameter("referedsid", String.valueOf(referedSid));
        buildUpon.appendQueryParameter("receiverid", String.valueOf(sid));
        buildUpon.appendQueryParameter("pointtype", "1");
        String requestUrl = buildUpon.build().toString();
        ReferralCallback callback = new ReferralCallback(other, referedSid, sid, tokenId);
        PointsErrorLogger instance = PointsErrorLogger.instance;
        PlainTextJsonRequest request = new PlainTextJsonRequest(requestUrl, callback, instance);
        // The queue sends the request later. The reply goes to the callback, and errors go to
        // PointsErrorLogger.
        NetworkManager.getInstance(other.context).getRequestQueue().add(request);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scopeArg, Object completionArg) {
        // The completion argument is only read for its context below; the request is still queued
        // when it is null.
        Continuation completion = (Continuation) completionArg;
        RepositoryDeps repositoryDeps2 = repositoryDeps;
        ConstantsConfig constantsConfig = referral;
        long receiver = receiverId;
        String token = tokenId;
        // invoke runs the request body itself rather than going through create and invokeSuspend.
        if (completion != null) {
            completion.getContext();
        }
        Unit unit = Unit.INSTANCE;
        PointsRepository other = new PointsRepository(repositoryDeps2.context, repositoryDeps2);
        long referedSid = constantsConfig.value;
        long sid = receiver;
        Uri.Builder buildUpon = Uri.parse(Backend.getPoints() + "/api/PointsMaster/GetRnRPointStatus").buildUpon();
        buildUpon.appendQueryParameter("referedsid", String.valueOf(referedSid));
        buildUpon.appendQueryParameter("receiverid", String.valueOf(sid));
        buildUpon.appendQueryParameter("pointtype", "1");
        String requestUrl = buildUpon.build().toString();
        ReferralCallback callback = new ReferralCallback(other, referedSid, sid, token);
        PointsErrorLogger instance = PointsErrorLogger.instance;
        PlainTextJsonRequest request = new PlainTextJsonRequest(requestUrl, callback, instance);
        NetworkManager.getInstance(other.context).getRequestQueue().add(request);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Gives a fresh lambda the same referral, receiver id, token and deps, so each coroutine
        // start has its own copy.
        return (Continuation) new HandleReferralStatusFetch(repositoryDeps, referral, receiverId, tokenId, (Continuation) completion);
    }
}
