package app.ralrivex.repository;

import android.net.Uri;

import app.fitness.model.ConstantsConfig;
import app.remote.NetworkManager;
import app.remote.repository.PlainTextJsonRequest;
import app.remote.repository.PointsErrorLogger;
import app.remote.repository.PointsRepository;
import app.remote.repository.ReferralCallback;

/**
 * Queues a request for the referral point status of receiverId, answered through ReferralCallback.
 */
@c.a0.k.a.e(c = "com.norvolia.core.db.local.repository.PointsRepository$handleReferral$1$2$1", f = "PointsRepository.kt", l = {}, m = "invokeSuspend")
public final class HandleReferralStatusFetch extends c.a0.k.a.i implements c.c0.b.p_2 {

    public HandleReferralStatusFetch(RepositoryDeps repositoryDeps, ConstantsConfig referral, long receiverId, String tokenId,
            c.a0.d<? super HandleReferralStatusFetch> $completion) {
        super(2, (c.a0.d) $completion);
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
    public final Object g(Object result) {
        b.e.y.a.J3(result);
        PointsRepository other = new PointsRepository(repositoryDeps.context, repositoryDeps);
        // referral.value becomes the referedsid parameter, and receiverId becomes receiverid.
        long dfaLabId = referral.value;
        long sid = receiverId;
        String userTkn = tokenId;
        c.c0.c.l_2.e(userTkn, "tokenId");
        // With value 12 and receiverId 34, the query ends
        // ?referedsid=12&receiverid=34&pointtype=1.
        Uri.Builder buildUpon = Uri.parse("https://points.example/api/PointsMaster/GetRnRPointStatus").buildUpon();
        buildUpon.appendQueryParameter("referedsid", String.valueOf(dfaLabId));
        buildUpon.appendQueryParameter("receiverid", String.valueOf(sid));
        buildUpon.appendQueryParameter("pointtype", "1");
        String requestUrl = buildUpon.build().toString();
        c.c0.c.l_2.d(requestUrl, "builtUri.build().toString()");
        ReferralCallback callback = new ReferralCallback(other, dfaLabId, sid, userTkn);
        PointsErrorLogger instance = PointsErrorLogger.instance;
        PlainTextJsonRequest request = new PlainTextJsonRequest(requestUrl, callback, instance);
        // The request is only enqueued. The answer arrives later through the callback, so this
        // returns before any response.
        NetworkManager.getInstance(other.context).getRequestQueue().a(request);
        return c.w_2.a;
    }

    @Override
    public Object invoke(Object scopeArg, Object completionArg) {
        v.a.g0 scope = (v.a.g0) scopeArg;
        c.a0.d completion = (c.a0.d) completionArg;
        RepositoryDeps repositoryDeps2 = repositoryDeps;
        ConstantsConfig constantsConfig = referral;
        long receiver = receiverId;
        String token = tokenId;
        // invoke runs the request body itself rather than going through d and g.
        if (completion != null) {
            completion.b();
        }
        c.w_2 unit = c.w_2.a;
        b.e.y.a.J3(unit);
        PointsRepository other = new PointsRepository(repositoryDeps2.context, repositoryDeps2);
        long dfaLabId = constantsConfig.value;
        long sid = receiver;
        c.c0.c.l_2.e(token, "tokenId");
        Uri.Builder buildUpon = Uri.parse("https://points.example/api/PointsMaster/GetRnRPointStatus").buildUpon();
        buildUpon.appendQueryParameter("referedsid", String.valueOf(dfaLabId));
        buildUpon.appendQueryParameter("receiverid", String.valueOf(sid));
        buildUpon.appendQueryParameter("pointtype", "1");
        String requestUrl = buildUpon.build().toString();
        c.c0.c.l_2.d(requestUrl, "builtUri.build().toString()");
        ReferralCallback callback = new ReferralCallback(other, dfaLabId, sid, token);
        PointsErrorLogger instance = PointsErrorLogger.instance;
        PlainTextJsonRequest request = new PlainTextJsonRequest(requestUrl, callback, instance);
        NetworkManager.getInstance(other.context).getRequestQueue().a(request);
        return unit;
    }

    @Override
    public final c.a0.d<c.w_2> d(Object value, c.a0.d<?> completion) {
        // Creates a fresh instance carrying the same four values.
        return (c.a0.d) new HandleReferralStatusFetch(repositoryDeps, referral, receiverId, tokenId, (c.a0.d) completion);
    }
}
