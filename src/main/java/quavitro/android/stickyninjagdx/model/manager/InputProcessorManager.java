package quavitro.android.stickyninjagdx.model.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

import java.util.LinkedList;

/**
 * Process user input through
 * this singleton.
 * 
 *
 */
public class InputProcessorManager {
	
	
	/**
	 * Created on first getInstance and set back to null by dispose, so the next getInstance builds
	 * a new manager and multiplexer.
	 */
	private static InputProcessorManager instance = null;
	
	//the processors
	protected LinkedList<InputProcessor> processors;
	
	//Input Multiplexer 
	protected final InputMultiplexer inputMux;
	
	/**
	 * Constructor
	 */
	private InputProcessorManager(){
		// Kept in registration order; update copies them into the multiplexer in that order, so
		// earlier processors see each event first and can consume it.
		this.processors = new LinkedList<InputProcessor>();
		
		this.inputMux = new InputMultiplexer();
		
		//take over the back key
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		// The empty multiplexer is installed at once, so input stops reaching any processor that
		// was set before.
		Gdx.input.setInputProcessor(inputMux);
	}
	
	/**
	 * Get the instance
	 * @return The Instance
	 */
	public static InputProcessorManager getInstance(){
		if(instance == null){
			instance = new InputProcessorManager();
		}
		return instance;
	}
	
	
	/**
	 * Updates the state of the manager 
	 */
	public void update(){
		//clear the input mux
		inputMux.clear();
		
		//for every input processor 
		for(InputProcessor p : processors){
			//add to the mux
			inputMux.addProcessor(p);
		}
				
		//set the input mux
		Gdx.input.setInputProcessor(inputMux);
	}
	
    /**
     * Dispose of the manager
     */
    public void dispose(){

    	//clean up the mux
    	inputMux.clear();
    	
    	//set current instance to null
        instance = null;
    }
    
    
    /**
     * Give the processors to the manager
     * @param add Processors To Add
     * @param remove Processors To Remove
     */
    public void cycleProcessors(InputProcessor[] add, InputProcessor[] remove){
    	//for every processor to remove
    	for(InputProcessor p : remove){
    		//remove the processor
    		processors.remove(p);
    	}
    	
    	//for every processor to add
    	for(InputProcessor p : add){
    		//if the processor isnt already present
    		if(!processors.contains(p)){
    			//add it
    			processors.addLast(p);
    		}
    	}
    	
    	//redo the mux
    	update();
    }
    
    /**
     * Registers an input processor with the manager
     * @param processor The Processor To Add 
     */
    public void registerProcessor(InputProcessor processor){
    	
    	//if this processor hasnt already been added
    	if(!processors.contains(processor)){
    		//add it
    		processors.addLast(processor);
    		// Rebuild only when the list changed; registering a processor twice is ignored.
    		update();
    	}
    }
    
    
    /**
     * Removes an input processor from the manager
     * @param processor The Processor To Remove
     */
    public void removeProcessor(InputProcessor processor){
    	
    	//if we removed a processor
    	if(processors.remove(processor)){
    		// Rebuild only if the processor was in the list.
    		update();
    	}
    }

    
    /**
     * Presses a key
     * @param keycode The Key To Press
     */
    public void press(int keycode){
    	
    	//press the key
    	inputMux.keyDown(keycode);
    }
}
