// Parent class of all objects that can be found in a grid location
public class GridObject {
	
	public String description; // String describing the object for display on GUI
	public boolean isUnit = false; //is this object a unit
	public String toString()
	{
		return description;
	}
        
        /**
         * Defaults to the full description; the listener shows this in the panel.
         */
        public String toShortString()
        {
            return description;
        }
        
        public GridObject(String des)
        {
            description = des;
        }
	
	
}
