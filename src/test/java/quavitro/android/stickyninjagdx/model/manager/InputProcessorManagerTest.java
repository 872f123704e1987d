/*
 * Replaces Gdx.input with a proxy that only remembers the processor set on it, and resets the
 * manager singleton before each test. The processor order is read back from the multiplexer the
 * manager installed. The recording processors log their name on keyDown and return a fixed
 * consumed flag, which shows where dispatch stops.
 */
package quavitro.android.stickyninjagdx.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The order processors see input in, as the manager registers, cycles and removes them. */
public class InputProcessorManagerTest {
    private final List<String> seen = new ArrayList<>();
    private InputProcessor installed;

    @Before
    public void input() {
        // Every other Input method returns null, so only void calls and getInputProcessor can go
        // through this proxy without failing.
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setInputProcessor")) {
                        installed = (InputProcessor) args[0];
                    }
                    return method.getName().equals("getInputProcessor") ? installed : null;
                });
        // The manager is a singleton, so the processors left by the previous test are cleared
        // here.
        InputProcessorManager.getInstance().dispose();
    }

    private InputProcessor processor(String name, boolean consumes) {
        return new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                seen.add(name);
                return consumes;
            }
        };
    }

    private List<InputProcessor> order() {
        // Also checks that the manager's own multiplexer is the installed processor.
        assertSame(InputProcessorManager.getInstance().inputMux, installed);
        List<InputProcessor> order = new ArrayList<>();
        for (InputProcessor p : ((InputMultiplexer) installed).getProcessors()) {
            order.add(p);
        }
        return order;
    }

    @Test
    public void registeredOnceInOrderAndEarlierProcessorsConsumeFirst() {
        InputProcessorManager manager = InputProcessorManager.getInstance();
        InputProcessor first = processor("first", false);
        InputProcessor second = processor("second", true);
        InputProcessor third = processor("third", true);
        manager.registerProcessor(first);
        manager.registerProcessor(second);
        manager.registerProcessor(first);
        manager.registerProcessor(third);
        assertEquals(List.of(first, second, third), order());
        // first returns false, so dispatch continues; second returns true, so third never receives
        // the key.
        manager.press(4);
        assertEquals(List.of("first", "second"), seen);
    }

    @Test
    public void cyclingRemovesThenAppendsAndRemovingRebuilds() {
        InputProcessorManager manager = InputProcessorManager.getInstance();
        InputProcessor nav = processor("nav", false);
        InputProcessor game = processor("game", false);
        InputProcessor pause = processor("pause", false);
        manager.registerProcessor(nav);
        manager.cycleProcessors(new InputProcessor[] {game}, new InputProcessor[] {pause});
        // The first array is appended and the second removed, with no duplicates: [nav] becomes
        // [nav, game], then [nav, pause], since nav is already present.
        manager.cycleProcessors(new InputProcessor[] {pause, nav}, new InputProcessor[] {game});
        assertEquals(List.of(nav, pause), order());
        manager.removeProcessor(nav);
        assertEquals(List.of(pause), order());
        manager.dispose();
        // After dispose the multiplexer stays installed but is empty.
        assertEquals(List.of(), order());
    }
}
