package com.galreria.boats;

import com.galreria.boats.screen.LoadingScreen;
import com.galreria.boats.screen.Screens;
import com.galreria.boats.utils.ScreenManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the phone in plain JUnit: a 1080x1920 screen with a GL that draws nothing, the
 * assets of android/assets, local storage and preferences under target/gdx-local, and
 * Gdx.app.postRunnable queued for the test instead of a render thread. ScreenManager's render
 * thread is a thread of the host's that has ended, so every screen switch is queued too, until a
 * test starts the game (BoatsGame.create) on its own thread. Class path files are served as by the
 * headless backend. The assets are loaded once, by the game's LoadingScreen.
 */
public final class GdxTestHost {

    public static final File LOCAL = new File("target/gdx-local").getAbsoluteFile();
    private static final List<Runnable> posted = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Preferences> prefs = new HashMap<>();

    public static synchronized void start() {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = stub(GL20.class);
        Gdx.graphics = stub(Graphics.class);
        Gdx.input = stub(Input.class);
        Gdx.files = stub(Files.class);
        Gdx.app = stub(Application.class);
        Thread render = new Thread(() -> ScreenManager.getInstance().initialize(new Game() {
            @Override
            public void create() {}
        }));
        render.start();
        try {
            render.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!ScreenManager.getInstance().assets.isLoaded("backboard_for_sale.png")) {
            new LoadingScreen();
            ScreenManager.getInstance().assets.finishLoading();
        }
        reset();
    }

    /** Empties local storage, the preferences and the queue of posted screen switches. */
    public static void reset() {
        new HeadlessFileHandle(LOCAL, Files.FileType.Absolute).deleteDirectory();
        for (Preferences p : prefs.values()) {
            p.clear();
        }
        posted.clear();
    }

    /** Takes the oldest ScreenManager.showScreen off the queue: the screen it asks for, or null. */
    public static Screens nextScreen() {
        synchronized (posted) {
            for (Runnable r : posted) {
                if (screenOf(r) != null) {
                    posted.remove(r);
                    return screenOf(r);
                }
            }
        }
        return null;
    }

    /** Runs what else was posted, as the render thread would; screen switches stay queued. */
    public static void render() {
        List<Runnable> work = new ArrayList<>();
        synchronized (posted) {
            for (Runnable r : posted) {
                if (screenOf(r) == null) {
                    work.add(r);
                }
            }
            posted.removeAll(work);
        }
        for (Runnable r : work) {
            r.run();
        }
    }

    private static Screens screenOf(Runnable r) {
        try {
            Field f = r.getClass().getDeclaredField("val$screenEnum");
            f.setAccessible(true);
            return (Screens) f.get(r);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void tap(Actor actor) {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        actor.fire(event);
    }

    /** The first actor of the given type in the group's tree, depth first. */
    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor a : group.getChildren()) {
            T found = type.isInstance(a) ? type.cast(a) : a instanceof Group ? find((Group) a, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An internal file, read from android/assets as the desktop backend would from its working folder. */
    private static final class Asset extends FileHandle {
        Asset(File file) {
            super(file, Files.FileType.Internal);
        }

        @Override
        public File file() {
            return new File("android/assets", file.getPath());
        }

        @Override
        public FileHandle child(String name) {
            return new Asset(new File(file, name));
        }

        @Override
        public FileHandle sibling(String name) {
            return parent().child(name);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            return new Asset(parent == null ? new File("") : parent);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, GdxTestHost::answer);
    }

    private static Object answer(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == a[0];
            case "getType": return Application.ApplicationType.HeadlessDesktop;
            case "postRunnable": posted.add((Runnable) a[0]); return null;
            case "getPreferences":
                synchronized (prefs) {
                    return prefs.computeIfAbsent((String) a[0], n -> new HeadlessPreferences(
                            new HeadlessFileHandle(new File(LOCAL, ".prefs/" + n), Files.FileType.Absolute)));
                }
            case "internal": return new Asset(new File((String) a[0]));
            case "local": return new HeadlessFileHandle(new File(LOCAL, (String) a[0]), Files.FileType.Absolute);
            case "absolute": return new HeadlessFileHandle((String) a[0], Files.FileType.Absolute);
            case "classpath": return new HeadlessFileHandle((String) a[0], Files.FileType.Classpath);
            case "glGetShaderiv":
            case "glGetProgramiv":
                // Shaders compile and link; no attributes or uniforms are reported.
                boolean status = (int) a[1] == GL20.GL_COMPILE_STATUS || (int) a[1] == GL20.GL_LINK_STATUS;
                ((IntBuffer) a[2]).put(0, status ? 1 : 0);
                return null;
        }
        Class<?> r = m.getReturnType();
        if (r == int.class) {
            String n = m.getName();
            return n.endsWith("Width") ? 1080 : n.endsWith("Height") ? 1920 : n.startsWith("glCreate") ? 1 : 0;
        }
        if (r == boolean.class) {
            return false;
        }
        return r == float.class ? (Object) 1f : r == long.class ? (Object) 0L : null;
    }
}
