/*
 * Maps each screen name to a factory that builds a new screen instance on every getScreen call.
 * The variadic params are forwarded only where a constructor needs them.
 */
package com.galreria.boats.screen;

public enum Screens {
	LOADING{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new LoadingScreen();
		}
	},
	MAP{
		@Override
		public SelectMapScreen getScreen(Object... params){
			// MAP passes the whole params array through unchanged.
			return new SelectMapScreen(params);
		}
	},
	PACK{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new SelectPackScreen();
		}
	},
	MAIN_MENU{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new MainMenuScreen();
		}
	},
	INFO{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new InfoScreen();
		}
	},
	WIN{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new WinScreen();
		}
	},
	GAME{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new GameScreen();
		}
	},
	PUZZLE{
		@Override
		public PuzzleScreen getScreen(Object... params){
			return new PuzzleScreen();
		}
	},
	QUESTION{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new QuestionScreen();
		}
	},
	TIP{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new TipScreen();
		}
	},
	RECOGNITION{
		@Override
		public AbstractScreen getScreen(Object... params){
			// Needs params[0] to be a Boolean, because the cast unboxes it. A missing argument
			// throws ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
			// True selects puzzle mode.
			return new RecognitionScreen((boolean) params[0]);
		}
	},
	MAP_COMPLETE{
		@Override
		public MapCompleteScreen getScreen(Object... params){
			return new MapCompleteScreen();
		}
	},
	SINGLECOMPETITION{
		@Override
		public SinglePlayerCompetitionScreen getScreen(Object... params){
			return new SinglePlayerCompetitionScreen();
		}
	},
	SINGLECONTINUESTREAK{
		@Override
		public SinglePlayerContinueStreak getScreen(Object... params){
			return new SinglePlayerContinueStreak();
		}
	},
	PACKCOMPETITION{
		@Override
		public PackCompetitionScreen getScreen(Object... params){
			return new PackCompetitionScreen();
		}
	},
	MAP_FAILED{
		@Override
		public AbstractScreen getScreen(Object... params){
			return new MapFailedScreen();
		}
	},
	CONNECTION_REQUEST{
		@Override
		public AbstractScreen getScreen(Object... params){
			// Uses toString of the first argument, so any non-null object is accepted. A missing
			// or null argument throws.
			return new ConnectionRequestScreen(params[0].toString());
		}
	};
	
	/**
	 * Some constants declare a concrete subtype as their return type, which still satisfies this
	 * abstract signature.
	 */
	public abstract AbstractScreen getScreen(Object... params);
}
