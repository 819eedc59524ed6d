package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Frequently asked questions, grouped by category.
 */
public class CommonProblemBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One category and its questions.
     */
    public static class Data {

        private String                category;
        private List<QuestionCommons> questionCommons;

        public String getCategory() {
            return category;
        }

        public List<QuestionCommons> getQuestionCommons() {
            return questionCommons;
        }
    }

    /**
     * One question with its answer. categoryTitle is not sent by the server: the screen sets it
     * on the first question of each category, so the flat list can show the category heading.
     */
    public static class QuestionCommons {

        private String question;
        private String answer;
        private String categoryTitle;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getCategoryTitle() {
            return categoryTitle;
        }

        public void setCategoryTitle(String categoryTitle) {
            this.categoryTitle = categoryTitle;
        }
    }
}
