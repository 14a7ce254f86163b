package doug.nasc.dspt;

/**
 * One row of the questions table. correctAnswer holds the letter, "A" to "C", of the right
 * answer.
 */
public class Question {

	public String id;
	public String category;
	public String question;
	public String image;
	public String answerA;
	public String answerB;
	public String answerC;
	public String answerD;
	public String answerE;
	public String correctAnswer;

	public Question(String id, String category, String question, String image,
			String answerA, String answerB, String answerC, String answerD,
			String answerE, String correctAnswer) {
		this.id = id;
		this.category = category;
		this.question = question;
		this.image = image;
		this.answerA = answerA;
		this.answerB = answerB;
		this.answerC = answerC;
		this.answerD = answerD;
		this.answerE = answerE;
		this.correctAnswer = correctAnswer;
	}
}
