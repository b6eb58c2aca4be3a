package leo.daily.horoscopes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles of one block for one sign, read from assets/articles.txt. Each line there
 * is "sign|block|title|text".
 */
public class ArticleView extends RecyclerView {
    private static final String ARTICLES_FILE = "articles.txt";

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // The surrounding ScrollView scrolls the list together with the rest of the screen.
        setNestedScrollingEnabled(false);
    }

    /**
     * Measures the list as tall as all its articles, so that the ScrollView around it scrolls them.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Shows the articles of that block and sign, then scrolls the given ScrollView to scrollY, so
     * that setting up the list does not move the screen.
     */
    public void init(int block, int sign, int scrollY, ScrollView scrollView) {
        setAdapter(new ArticleAdapter(readArticles(block, sign)));
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));
    }

    private List<String[]> readArticles(int block, int sign) {
        List<String[]> articles = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getContext().getAssets().open(ARTICLES_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\|", 4);
                if (fields.length == 4 && fields[0].equals(String.valueOf(sign))
                        && fields[1].equals(String.valueOf(block))) {
                    articles.add(new String[]{fields[2], fields[3]});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return articles;
    }

    private static class ArticleAdapter extends Adapter<ViewHolder> {
        private final List<String[]> articles;

        ArticleAdapter(List<String[]> articles) {
            this.articles = articles;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(articles.get(position)[0]);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(articles.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }
}
