package com.galreria.boats;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Starts libGDX's headless backend once for the tests that need Gdx, with a GL that draws nothing
 * and answers zero, so that textures, fonts and maps load without a display.
 */
public final class HeadlessGdx {

    private HeadlessGdx() {}

    public static void start() {
        if (Gdx.app != null) {
            return;
        }
        new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
    }
}
