package quavitro.android.stickyninjagdx.util;

import java.util.Random;

/**
 * This class holds a shared random number generator
 * instantiated on-demand
 * 
 *
 */
public class RandomGenerator {

	//the shared generator
	private static Random random;
	
	static int last = 0;
	
	/**
	 * Checks to make sure the generator exists
	 */
	private static void checkObject(){
		//if the generator hasnt been instantiated yet
		if(random == null){
			// Built on first use by any method and seeded from the clock, so each run gives a
			// different sequence.
			random = new Random(System.currentTimeMillis());
		}

	}
	

	/**
	 * Generates a random float
	 * @return The random float
	 */
	public static float nextFloat(){
		
		//check the generator
		checkObject();
		
		//get a uniform random value
		return random.nextFloat();

	}
	

	/**
	 * Generates a random float between the two floats
	 * @param lower The lower bound
	 * @param upper The upper bound
	 * @return The random float
	 */
	public static float nextFloat(float lower, float upper){
		
		//check the generator
		checkObject();
		
		//get a uniform random value
		float rand = (float)(random.nextDouble() * (upper - lower));
		
		//return 
		return rand + lower;

	}
	
	/**
	 * Generates a random integer between the two passed integers
	 * @param lower The lower bound
	 * @param upper The upper bound
	 * @return The random integer
	 */
	public static int nextInt(int lower, int upper){
		
		//check the generator
		checkObject();
				
		//generate a random int
		int rand = (int)(random.nextDouble() * (upper - lower));

		//return
		return rand + lower;
	}
}
