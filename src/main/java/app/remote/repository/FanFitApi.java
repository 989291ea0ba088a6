package app.remote.repository;

import app.ralrivex.repository.FitnessRepository;

public final class FanFitApi {
    public final b.a.a.e httpClient;

    public FanFitApi(b.a.a.e client, FitnessRepository repository) {
        this.httpClient = client;
        c.a.a.a.w0.m.j1.c_2.j(null, ApiJsonConfig.INSTANCE, 1);
    }
}
