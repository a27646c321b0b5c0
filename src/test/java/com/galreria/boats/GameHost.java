package com.galreria.boats;

import com.galreria.boats.desktop.DesktopLauncher;
import com.galreria.boats.screen.AbstractScreen;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Hosts BoatsGame in the test thread on libGDX's headless backend: a 1080x1920 screen, the assets
 * of android/assets, a GL whose shaders compile and which draws nothing, and a render loop that
 * pump() turns by hand (posted runnables, then the screen's frame).
 */
public final class GameHost {

    private static Application app;
    private static Files files;
    private static Graphics graphics;
    private static GL20 gl;
    private static final List<Runnable> posted = new ArrayList<>();

    private GameHost() {}

    /** Starts the game as the launcher does: create() queues the loading screen. */
    public static void start() {
        HeadlessGdx.start();
        app = Gdx.app;
        files = Gdx.files;
        graphics = Gdx.graphics;
        gl = Gdx.gl;
        Gdx.files = new DesktopLauncher.AssetFiles(files);
        Gdx.graphics = proxy(Graphics.class, (m, a) -> m.getName().equals("getWidth") ? 1080
                : m.getName().equals("getHeight") ? 1920 : call(graphics, m, a));
        Gdx.app = proxy(Application.class, (m, a) -> {
            if (!m.getName().equals("postRunnable")) return call(app, m, a);
            posted.add((Runnable) a[0]);
            return null;
        });
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (m, a) -> {
            if (m.getName().startsWith("glCreate")) return 1;
            if (a != null && a.length == 3 && a[2] instanceof IntBuffer) {
                // Shaders compile and programs link; every other query answers 0.
                ((IntBuffer) a[2]).put(0, (int) a[1] == GL20.GL_COMPILE_STATUS || (int) a[1] == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            return null;
        });
        BoatsGame game = BoatsGame.getInstance();
        game.setCameraInterface(puzzle -> {});
        game.create();
        pump(0.1f);
    }

    /** Puts back what HeadlessGdx set up. */
    public static void stop() {
        posted.clear();
        Gdx.app = app;
        Gdx.files = files;
        Gdx.graphics = graphics;
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** Runs frames of 1/20 s for the given time: the posted runnables, then the shown screen. */
    public static void pump(float seconds) {
        for (float t = 0; t < seconds; t += 0.05f) {
            List<Runnable> now = new ArrayList<>(posted);
            posted.clear();
            now.forEach(Runnable::run);
            if (screen() != null) screen().render(0.05f);
        }
    }

    /** Shows the screen as ScreenManager does and runs a frame. */
    public static void show(Screens screen, Object... params) {
        ScreenManager.getInstance().showScreen(screen, params);
        pump(0.05f);
    }

    public static AbstractScreen screen() {
        return (AbstractScreen) BoatsGame.game.getScreen();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(Class<T> type, Predicate<T> match) {
        List<Actor> all = new ArrayList<>();
        collect(screen().getRoot(), all);
        for (Actor actor : all) {
            if (type.isInstance(actor) && match.test((T) actor)) return (T) actor;
        }
        throw new AssertionError("no such " + type.getSimpleName() + " on " + screen());
    }

    private static void collect(Group group, List<Actor> all) {
        for (Actor actor : group.getChildren()) {
            all.add(actor);
            if (actor instanceof Group) collect((Group) actor, all);
        }
    }

    /** A finger put down on the actor, as its touchDown listeners see it; then a frame. */
    public static void tap(Actor actor) {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        event.setStage(actor.getStage());
        actor.fire(event);
        pump(0.05f);
    }

    private interface Handler {
        Object answer(Method method, Object[] args) throws Throwable;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object answer = handler.answer(m, a);
            Class<?> r = m.getReturnType();
            return answer != null || !r.isPrimitive() || r == void.class ? answer : Array.get(Array.newInstance(r, 1), 0);
        });
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
