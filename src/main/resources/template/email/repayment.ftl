${userName}，您好：
您的借款（${loanTitle}）明天（${repayDate}）需还款${amount}元。
